/*
 * Dagger Factory for the Boolean key-map entry. It delegates to KeyModule.provide() and hands out
 * one shared instance.
 */
package com.tutk.hestia.base;

import dagger.internal.Factory;

public final class DummyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DummyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DummyViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised on the first create() call, and JVM class initialisation makes
   * building INSTANCE thread-safe.
   */
  private static final class InstanceHolder {
    static final DummyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DummyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
