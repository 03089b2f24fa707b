/*
 * Registers BluetoothViewModel under one @LazyClassKey in two Dagger map multibindings:
 * BindsModule maps the key to the ViewModel, and KeyModule maps the same key to true.
 */
package com.tutk.hestia.main.deviceadding.bluetooth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BluetoothViewModel_HiltModules {
  /**
   * Private constructor keeps this container of nested modules from being instantiated.
   */
  private BluetoothViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BluetoothViewModel.class)
    public abstract ViewModel binds(BluetoothViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BluetoothViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
