/*
 * Registers SceneViewModel in Hilt's view-model maps. BindsModule maps the class key to the
 * injected instance. KeyModule puts a boolean under the same key, so both maps list the class.
 */
package com.tutk.hestia.main.scene.list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SceneViewModel_HiltModules {
  /**
   * This constructor is private because the outer class only groups the nested modules.
   */
  private SceneViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SceneViewModel.class)
    public abstract ViewModel binds(SceneViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SceneViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
