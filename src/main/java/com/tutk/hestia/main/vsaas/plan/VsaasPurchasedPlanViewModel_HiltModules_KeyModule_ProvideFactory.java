/*
 * Exposes KeyModule's marker value as a Dagger Factory. Both get and provide forward to
 * KeyModule.provide, and create returns one shared instance.
 */
package com.tutk.hestia.main.vsaas.plan;

import dagger.internal.Factory;

public final class VsaasPurchasedPlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VsaasPurchasedPlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VsaasPurchasedPlanViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the instance until create first runs; class initialization keeps
   * that step thread-safe.
   */
  private static final class InstanceHolder {
    static final VsaasPurchasedPlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VsaasPurchasedPlanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
