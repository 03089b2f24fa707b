/*
 * Wraps KeyModule's boolean as a Dagger Factory. The get and provide methods both delegate to
 * KeyModule.provide, so they always yield true.
 */
package com.tutk.hestia.main.scene.list;

import dagger.internal.Factory;

public final class SceneViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SceneViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SceneViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder. The single factory is created on first use, and every create call returns it.
   */
  private static final class InstanceHolder {
    static final SceneViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SceneViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
