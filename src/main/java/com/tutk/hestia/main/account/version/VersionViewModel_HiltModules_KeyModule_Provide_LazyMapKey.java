/*
 * Holds the class name that serves as the lazy map key for the KeyModule entry.
 */
package com.tutk.hestia.main.account.version;

public final class VersionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.account.version.VersionViewModel";

  static VersionViewModel keepFieldType;
}
