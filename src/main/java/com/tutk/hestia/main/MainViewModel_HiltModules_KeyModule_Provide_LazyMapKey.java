package com.tutk.hestia.main;

/**
 * Key name holder for the key-set entry of MainViewModel.
 */
public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class so it is not stripped
  static MainViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name of MainViewModel.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.MainViewModel";
}
