package com.tutk.hestia.main.uiprofile.themes.fragments;

/**
 * Key string must match ColorFragmentViewModel's fully qualified name exactly.
 */
public final class ColorFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static ColorFragmentViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel";
}
