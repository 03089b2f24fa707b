/*
 * Wraps KeyModule.provide() as a Factory<Boolean>, so get() returns true boxed as a Boolean.
 */
package com.tutk.hestia.main.deviceadding.apmode;

import dagger.internal.Factory;

public final class APModeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static APModeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return APModeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: INSTANCE is made when create() first references this class, and later create()
   * calls reuse it.
   */
  private static final class InstanceHolder {
    static final APModeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new APModeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
