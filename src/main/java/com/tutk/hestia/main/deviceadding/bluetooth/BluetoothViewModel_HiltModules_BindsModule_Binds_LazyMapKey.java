package com.tutk.hestia.main.deviceadding.bluetooth;

public final class BluetoothViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Typed reference to the keyed class; lazyClassKeyName holds its name.
   */
  static BluetoothViewModel keepFieldType;

  /**
   * Must match the fully qualified name of BluetoothViewModel, or the lazy key lookup misses.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.deviceadding.bluetooth.BluetoothViewModel";
}
