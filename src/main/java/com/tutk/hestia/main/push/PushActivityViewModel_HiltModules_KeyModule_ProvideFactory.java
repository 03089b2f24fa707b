/*
 * Wraps KeyModule's boolean as a Dagger Factory. The get and provide methods both delegate to
 * KeyModule.provide, so they always yield true.
 */
package com.tutk.hestia.main.push;

import dagger.internal.Factory;

public final class PushActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PushActivityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PushActivityViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder. The one shared factory is created on first use, and every create call returns it.
   */
  private static final class InstanceHolder {
    static final PushActivityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PushActivityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
