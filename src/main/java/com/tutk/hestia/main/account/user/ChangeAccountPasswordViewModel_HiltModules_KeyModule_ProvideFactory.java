/*
 * Supplies ChangeAccountPasswordViewModel's KeyModule map value. get() boxes the result of
 * provide(), which forwards to KeyModule.provide() and so always returns true.
 */
package com.tutk.hestia.main.account.user;

import dagger.internal.Factory;

public final class ChangeAccountPasswordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChangeAccountPasswordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChangeAccountPasswordViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on the first create() call and runs that initializer only
   * once, so every create() returns the same factory instance.
   */
  private static final class InstanceHolder {
    static final ChangeAccountPasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChangeAccountPasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
