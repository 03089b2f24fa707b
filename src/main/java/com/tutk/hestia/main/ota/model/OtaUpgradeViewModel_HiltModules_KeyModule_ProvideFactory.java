/*
 * Wraps KeyModule's boolean as a Dagger Factory. Both get and provide delegate to
 * KeyModule.provide, so they always return true.
 */
package com.tutk.hestia.main.ota.model;

import dagger.internal.Factory;

public final class OtaUpgradeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OtaUpgradeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OtaUpgradeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder. The single shared factory is created on first access, and every create call
   * returns that same object.
   */
  private static final class InstanceHolder {
    static final OtaUpgradeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OtaUpgradeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
