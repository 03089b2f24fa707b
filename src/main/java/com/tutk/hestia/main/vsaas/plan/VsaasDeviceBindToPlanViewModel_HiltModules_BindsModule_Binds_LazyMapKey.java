/*
 * Holds the class name used as the lazy map key for the BindsModule entry of
 * VsaasDeviceBindToPlanViewModel.
 */
package com.tutk.hestia.main.vsaas.plan;

public final class VsaasDeviceBindToPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.vsaas.plan.VsaasDeviceBindToPlanViewModel";

  static VsaasDeviceBindToPlanViewModel keepFieldType = null;
}
