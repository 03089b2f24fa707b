/*
 * Registers PushActivityViewModel in Hilt's view-model maps. BindsModule maps the class key to the
 * injected instance. KeyModule puts a boolean under that same key, so both maps agree on the
 * class.
 */
package com.tutk.hestia.main.push;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PushActivityViewModel_HiltModules {
  /**
   * This constructor is private because the outer class only groups the nested modules.
   */
  private PushActivityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PushActivityViewModel.class)
    public abstract ViewModel binds(PushActivityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PushActivityViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
