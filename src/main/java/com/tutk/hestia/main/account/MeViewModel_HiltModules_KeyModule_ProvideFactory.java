/*
 * Supplies MeViewModel's KeyModule map value. get() boxes the result of provide(), which forwards
 * to KeyModule.provide() and so returns true.
 */
package com.tutk.hestia.main.account;

import dagger.internal.Factory;

public final class MeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on the first create() call and runs that initializer only
   * once, so a single factory instance is shared.
   */
  private static final class InstanceHolder {
    static final MeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
