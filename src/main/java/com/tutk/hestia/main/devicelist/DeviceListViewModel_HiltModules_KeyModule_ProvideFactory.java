/*
 * Exposes KeyModule's constant true through a Factory. The create method returns one shared
 * instance held in a nested class, and that instance is built on the first access to the holder.
 */
package com.tutk.hestia.main.devicelist;

import dagger.internal.Factory;

public final class DeviceListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Delegates to the static provide method, so every call returns true.
    return provide();
  }

  public static DeviceListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeviceListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DeviceListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeviceListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
