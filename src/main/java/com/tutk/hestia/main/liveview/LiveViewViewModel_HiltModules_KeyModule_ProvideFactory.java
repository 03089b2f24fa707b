/*
 * Wraps KeyModule's constant true in a Dagger Factory<Boolean>. get() boxes the result of
 * provide(), which just delegates to KeyModule.provide().
 */
package com.tutk.hestia.main.liveview;

import dagger.internal.Factory;

public final class LiveViewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LiveViewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LiveViewViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * JVM class initialization builds INSTANCE once, on the first create() call, so every caller
   * shares that one factory.
   */
  private static final class InstanceHolder {
    static final LiveViewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LiveViewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
