/*
 * Registers OtaUpgradeViewModel in Hilt's view-model maps. BindsModule adds the instance binding,
 * keyed by the class. KeyModule adds a boolean entry under the same key, so both maps list the
 * same class.
 */
package com.tutk.hestia.main.ota.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OtaUpgradeViewModel_HiltModules {
  /**
   * This constructor is private because the outer class only groups the two nested modules.
   */
  private OtaUpgradeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OtaUpgradeViewModel.class)
    public abstract ViewModel binds(OtaUpgradeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OtaUpgradeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
