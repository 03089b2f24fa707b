/*
 * Exposes KeyModule.provide() as a Factory<Boolean>; get() boxes that result, which is always
 * true.
 */
package com.tutk.hestia.main.deviceadding;

import dagger.internal.Factory;

public final class BindViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BindViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BindViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built once, when create() first loads this holder class, and every create() call
   * returns it.
   */
  private static final class InstanceHolder {
    static final BindViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BindViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
