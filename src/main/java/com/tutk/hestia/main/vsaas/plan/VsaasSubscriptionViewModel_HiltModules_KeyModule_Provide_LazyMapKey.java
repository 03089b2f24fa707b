/*
 * Holds VsaasSubscriptionViewModel's fully qualified class name as a string, plus a null static
 * field typed to that class.
 */
package com.tutk.hestia.main.vsaas.plan;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VsaasSubscriptionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionViewModel";

  static VsaasSubscriptionViewModel keepFieldType = null;
}
