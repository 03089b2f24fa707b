/*
 * Registers DeviceListViewModel in Dagger's class-keyed multibinding maps. BindsModule maps the
 * class to the view model itself, typed as ViewModel, and KeyModule maps the same class key to
 * true.
 */
package com.tutk.hestia.main.devicelist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeviceListViewModel_HiltModules {
  private DeviceListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DeviceListViewModel.class)
    public abstract ViewModel binds(DeviceListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DeviceListViewModel.class)
    public static boolean provide() {
      // The constant carries nothing beyond marking that an entry exists under this class key.
      return true;
    }
  }
}
