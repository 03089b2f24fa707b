/*
 * Two Dagger modules register DummyViewModel in map multibindings keyed lazily by its class.
 * BindsModule puts the instance into the ViewModel map, and KeyModule adds a true entry under the
 * same key.
 */
package com.tutk.hestia.base;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DummyViewModel_HiltModules {
  /**
   * The private constructor means this holder of nested modules is never instantiated.
   */
  private DummyViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DummyViewModel.class)
    public abstract ViewModel binds(DummyViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DummyViewModel.class)
    public static boolean provide() {
      // Marks DummyViewModel as present in the key map.
      return true;
    }
  }
}
