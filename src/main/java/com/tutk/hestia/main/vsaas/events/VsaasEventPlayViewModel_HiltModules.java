/*
 * Registers VsaasEventPlayViewModel in Dagger map multibindings under a lazy class key.
 * BindsModule maps that key to the view model instance, and KeyModule maps the same key to a
 * boolean.
 */
package com.tutk.hestia.main.vsaas.events;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VsaasEventPlayViewModel_HiltModules {
  private VsaasEventPlayViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VsaasEventPlayViewModel.class)
    public abstract ViewModel binds(VsaasEventPlayViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VsaasEventPlayViewModel.class)
    public static boolean provide() {
      // Only the presence of the key matters, so the value is a constant marker.
      return true;
    }
  }
}
