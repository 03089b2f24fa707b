/*
 * Enters BindViewModel into two Dagger map multibindings under the same @LazyClassKey: BindsModule
 * maps it to the ViewModel itself, and KeyModule maps it to the value true.
 */
package com.tutk.hestia.main.deviceadding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BindViewModel_HiltModules {
  /**
   * Private so the holder class is never instantiated.
   */
  private BindViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BindViewModel.class)
    public abstract ViewModel binds(BindViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BindViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
