package com.tutk.hestia.main.deviceadding.iris;

public final class IrisQrCodeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Typed reference to the keyed class; lazyClassKeyName holds its name.
   */
  static IrisQrCodeViewModel keepFieldType;

  /**
   * Must match the fully qualified name of IrisQrCodeViewModel, or the lazy key lookup misses.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.deviceadding.iris.IrisQrCodeViewModel";
}
