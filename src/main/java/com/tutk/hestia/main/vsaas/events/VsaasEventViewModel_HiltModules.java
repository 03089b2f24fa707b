/*
 * Registers VsaasEventViewModel in Dagger map multibindings under a lazy class key. BindsModule
 * maps the key to the view model, and KeyModule maps the same key to a constant boolean.
 */
package com.tutk.hestia.main.vsaas.events;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VsaasEventViewModel_HiltModules {
  private VsaasEventViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VsaasEventViewModel.class)
    public abstract ViewModel binds(VsaasEventViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VsaasEventViewModel.class)
    public static boolean provide() {
      // Only the presence of this entry matters, so the value is a fixed marker.
      return true;
    }
  }
}
