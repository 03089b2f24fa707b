package com.tutk.hestia.main.deviceadding;

public final class BindViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Typed reference to the keyed class; lazyClassKeyName holds its name.
   */
  static BindViewModel keepFieldType;

  /**
   * Must match the fully qualified name of BindViewModel, or the lazy key lookup misses.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.deviceadding.BindViewModel";
}
