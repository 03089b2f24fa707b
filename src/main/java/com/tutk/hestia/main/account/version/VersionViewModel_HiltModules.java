/*
 * Registers VersionViewModel in two Dagger maps keyed by its class. KeyModule puts a true marker
 * into a Boolean map, and BindsModule puts the view model itself, typed as ViewModel, into a
 * second map.
 */
package com.tutk.hestia.main.account.version;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VersionViewModel_HiltModules {
  /**
   * The private constructor blocks instances, since the class only groups the two modules.
   */
  private VersionViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VersionViewModel.class)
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
    @LazyClassKey(VersionViewModel.class)
    public abstract ViewModel binds(VersionViewModel vm);
  }
}
