/*
 * Exposes KeyModule's marker value as a Dagger Factory. Both get and provide forward to
 * KeyModule.provide, and create returns one shared instance.
 */
package com.tutk.hestia.main.vsaas.events;

import dagger.internal.Factory;

public final class VsaasEventViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VsaasEventViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VsaasEventViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder delays building the instance until create first runs; class initialization keeps
   * that step thread-safe.
   */
  private static final class InstanceHolder {
    static final VsaasEventViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VsaasEventViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
