/*
 * Registers MeViewModel in two Dagger map multibindings keyed lazily by its class. BindsModule
 * binds that key to the injected MeViewModel, typed as ViewModel. KeyModule binds the same key to
 * a constant true. Private constructors keep every holder class from being instantiated.
 */
package com.tutk.hestia.main.account;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MeViewModel_HiltModules {
  private MeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MeViewModel.class)
    public abstract ViewModel binds(MeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
