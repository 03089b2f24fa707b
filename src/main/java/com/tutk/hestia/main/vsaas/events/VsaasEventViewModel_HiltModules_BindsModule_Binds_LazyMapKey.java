/*
 * Holds the class name used as the lazy map key for the BindsModule entry.
 */
package com.tutk.hestia.main.vsaas.events;

public final class VsaasEventViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.vsaas.events.VsaasEventViewModel";

  static VsaasEventViewModel keepFieldType = null;
}
