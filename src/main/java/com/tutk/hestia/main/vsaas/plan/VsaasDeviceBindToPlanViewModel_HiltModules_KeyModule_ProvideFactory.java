/*
 * Exposes KeyModule's marker value as a Dagger Factory. Both get and provide forward to
 * KeyModule.provide, and create returns a single shared instance.
 */
package com.tutk.hestia.main.vsaas.plan;

import dagger.internal.Factory;

public final class VsaasDeviceBindToPlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VsaasDeviceBindToPlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VsaasDeviceBindToPlanViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder delays building the instance until create is first called; class initialization
   * makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final VsaasDeviceBindToPlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VsaasDeviceBindToPlanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
