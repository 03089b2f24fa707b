/*
 * Wraps ControlViewModel_HiltModules.KeyModule.provide() as a Factory<Boolean>. create() returns
 * one shared instance, which the holder class builds on first use.
 */
package com.tutk.hestia.main.control.model;

import dagger.internal.Factory;

public final class ControlViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide() into a Boolean.
    return provide();
  }

  public static ControlViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ControlViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ControlViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ControlViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
