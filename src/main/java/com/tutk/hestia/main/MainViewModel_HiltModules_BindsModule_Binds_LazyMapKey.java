package com.tutk.hestia.main;

/**
 * Holds the key name for the map binding of MainViewModel.
 */
public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class so it is not stripped
  static MainViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name of MainViewModel.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.MainViewModel";
}
