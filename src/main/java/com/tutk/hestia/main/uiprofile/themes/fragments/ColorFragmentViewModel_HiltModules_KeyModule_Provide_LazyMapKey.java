package com.tutk.hestia.main.uiprofile.themes.fragments;

/**
 * Must stay identical to the binds key name for ColorFragmentViewModel.
 */
public final class ColorFragmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static ColorFragmentViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel";
}
