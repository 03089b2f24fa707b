/*
 * Registers VsaasDeviceBindToPlanViewModel in Dagger map multibindings under a lazy class key.
 * BindsModule maps the key to the view model instance, and KeyModule maps the same key to a
 * boolean marker.
 */
package com.tutk.hestia.main.vsaas.plan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VsaasDeviceBindToPlanViewModel_HiltModules {
  private VsaasDeviceBindToPlanViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VsaasDeviceBindToPlanViewModel.class)
    public abstract ViewModel binds(VsaasDeviceBindToPlanViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VsaasDeviceBindToPlanViewModel.class)
    public static boolean provide() {
      // The value carries no data of its own; the entry is there only so the key is present in the
      // map.
      return true;
    }
  }
}
