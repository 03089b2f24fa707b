/*
 * Supplies ColorFragmentViewModel instances for Dagger. The view model has no dependencies, so one
 * shared factory without providers is enough. Each get() call builds a fresh object through
 * newInstance.
 */
package com.tutk.hestia.main.uiprofile.themes.fragments;

import dagger.internal.Factory;

public final class ColorFragmentViewModel_Factory implements Factory<ColorFragmentViewModel> {
  @Override
  public ColorFragmentViewModel get() {
    return newInstance();
  }

  public static ColorFragmentViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ColorFragmentViewModel newInstance() {
    return new ColorFragmentViewModel();
  }

  /**
   * Loaded on the first create() call, so the single factory is built lazily, once.
   */
  private static final class InstanceHolder {
    static final ColorFragmentViewModel_Factory INSTANCE = new ColorFragmentViewModel_Factory();
  }
}
