/*
 * Exposes KeyModule's marker value as a Dagger Factory. Both get and provide delegate to
 * KeyModule.provide, and create hands out one shared instance.
 */
package com.tutk.hestia.main.vsaas.events;

import dagger.internal.Factory;

public final class VsaasEventPlayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VsaasEventPlayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VsaasEventPlayViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the shared instance until create first touches it; class
   * initialization makes that step thread-safe.
   */
  private static final class InstanceHolder {
    static final VsaasEventPlayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VsaasEventPlayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
