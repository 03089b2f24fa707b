/*
 * Declares the method through which Hilt injects dependencies into a VsaasPurchasedPlanActivity.
 */
package com.tutk.hestia.main.vsaas.plan;

public interface VsaasPurchasedPlanActivity_GeneratedInjector {
  void injectVsaasPurchasedPlanActivity(VsaasPurchasedPlanActivity vsaasPurchasedPlanActivity);
}
