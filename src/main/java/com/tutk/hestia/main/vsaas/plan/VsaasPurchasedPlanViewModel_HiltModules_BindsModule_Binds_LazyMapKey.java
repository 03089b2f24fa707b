/*
 * Holds the class name used as the lazy map key for the BindsModule entry of
 * VsaasPurchasedPlanViewModel.
 */
package com.tutk.hestia.main.vsaas.plan;

public final class VsaasPurchasedPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanViewModel";

  static VsaasPurchasedPlanViewModel keepFieldType = null;
}
