/*
 * Wraps KeyModule's constant true in a Dagger Factory so the key map entry for
 * ColorFragmentViewModel can be supplied. create() always returns one shared instance.
 */
package com.tutk.hestia.main.uiprofile.themes.fragments;

import dagger.internal.Factory;

public final class ColorFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ColorFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ColorFragmentViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested class loads on the first create() call, so the shared instance is built lazily and
   * only once.
   */
  private static final class InstanceHolder {
    static final ColorFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ColorFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
