package com.tutk.hestia.main.deviceadding.apmode;

public final class APModeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Typed reference to the keyed class; lazyClassKeyName holds its name.
   */
  static APModeViewModel keepFieldType;

  /**
   * Must match the fully qualified name of APModeViewModel, or the lazy key lookup misses.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.deviceadding.apmode.APModeViewModel";
}
