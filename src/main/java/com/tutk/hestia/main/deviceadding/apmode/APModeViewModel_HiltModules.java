/*
 * Puts APModeViewModel into two Dagger map multibindings sharing one @LazyClassKey, with
 * BindsModule mapping it to the ViewModel instance and KeyModule mapping it to true.
 */
package com.tutk.hestia.main.deviceadding.apmode;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class APModeViewModel_HiltModules {
  /**
   * Not meant to be created; it only groups the nested modules.
   */
  private APModeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(APModeViewModel.class)
    public abstract ViewModel binds(APModeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(APModeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
