/*
 * Wraps NewControlPageViewModel_HiltModules.KeyModule.provide() as a Factory<Boolean>. create()
 * returns one shared instance, which the holder class builds on first use.
 */
package com.tutk.hestia.main.control.component;

import dagger.internal.Factory;

public final class NewControlPageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide() into a Boolean.
    return provide();
  }

  public static NewControlPageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewControlPageViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NewControlPageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewControlPageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
