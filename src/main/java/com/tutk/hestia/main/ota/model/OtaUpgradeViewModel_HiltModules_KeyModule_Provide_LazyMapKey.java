/*
 * Holds the class name used as the lazy map key for the key entry. The typed field keeps
 * OtaUpgradeViewModel referenced.
 */
package com.tutk.hestia.main.ota.model;

public final class OtaUpgradeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OtaUpgradeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.ota.model.OtaUpgradeViewModel";
}
