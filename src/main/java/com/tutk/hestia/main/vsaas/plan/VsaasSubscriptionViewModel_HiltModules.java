/*
 * Registers VsaasSubscriptionViewModel in Dagger map multibindings under a lazy class key.
 * BindsModule maps the key to the view model, and KeyModule maps the same key to a boolean marker.
 */
package com.tutk.hestia.main.vsaas.plan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VsaasSubscriptionViewModel_HiltModules {
  private VsaasSubscriptionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VsaasSubscriptionViewModel.class)
    public abstract ViewModel binds(VsaasSubscriptionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VsaasSubscriptionViewModel.class)
    public static boolean provide() {
      // Only the presence of this entry matters, so the value is fixed.
      return true;
    }
  }
}
