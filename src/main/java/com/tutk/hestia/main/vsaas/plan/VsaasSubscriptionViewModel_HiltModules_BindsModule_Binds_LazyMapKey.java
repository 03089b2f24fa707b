/*
 * Holds the class name used as the lazy map key for the BindsModule entry of
 * VsaasSubscriptionViewModel.
 */
package com.tutk.hestia.main.vsaas.plan;

public final class VsaasSubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionViewModel";

  static VsaasSubscriptionViewModel keepFieldType = null;
}
