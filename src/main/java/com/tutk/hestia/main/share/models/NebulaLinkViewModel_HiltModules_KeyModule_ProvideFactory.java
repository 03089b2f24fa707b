/*
 * Wraps KeyModule's constant true in a Dagger Factory so the key map entry for NebulaLinkViewModel
 * can be supplied. create() always returns one shared instance.
 */
package com.tutk.hestia.main.share.models;

import dagger.internal.Factory;

public final class NebulaLinkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NebulaLinkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NebulaLinkViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested class loads on the first create() call, so the shared instance is built lazily and
   * only once.
   */
  private static final class InstanceHolder {
    static final NebulaLinkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NebulaLinkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
