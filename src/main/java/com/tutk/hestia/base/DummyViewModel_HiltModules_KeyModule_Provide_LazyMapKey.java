package com.tutk.hestia.base;

public final class DummyViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Key kept as a string name so the class is loaded only when the map is read.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.base.DummyViewModel";

  // Simulates the key type for @LazyClassKey annotation.
  static DummyViewModel keepFieldType;
}
