/*
 * Registers IrisQrCodeViewModel in two Dagger map multibindings keyed by the same @LazyClassKey;
 * BindsModule maps the key to the ViewModel instance and KeyModule maps it to true.
 */
package com.tutk.hestia.main.deviceadding.iris;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IrisQrCodeViewModel_HiltModules {
  /**
   * Private so only the nested modules are used, never this holder.
   */
  private IrisQrCodeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(IrisQrCodeViewModel.class)
    public abstract ViewModel binds(IrisQrCodeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(IrisQrCodeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
