/*
 * Turns KeyModule.provide() into a Factory<Boolean>, whose get() boxes the result, which is always
 * true.
 */
package com.tutk.hestia.main.deviceadding.iris;

import dagger.internal.Factory;

public final class IrisQrCodeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static IrisQrCodeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return IrisQrCodeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is made once, when create() first touches this holder class, and is shared by all
   * create() calls.
   */
  private static final class InstanceHolder {
    static final IrisQrCodeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IrisQrCodeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
