/*
 * Registers ControlViewModel in two Dagger maps keyed by its class. KeyModule puts a true marker
 * into a Boolean map, and BindsModule puts the view model itself, typed as ViewModel, into a
 * second map.
 */
package com.tutk.hestia.main.control.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ControlViewModel_HiltModules {
  private ControlViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ControlViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ControlViewModel.class)
    public abstract ViewModel binds(ControlViewModel vm);
  }
}
