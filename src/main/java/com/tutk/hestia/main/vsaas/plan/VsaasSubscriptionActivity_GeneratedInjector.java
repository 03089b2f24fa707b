/*
 * Declares the method through which Hilt injects dependencies into a VsaasSubscriptionActivity.
 */
package com.tutk.hestia.main.vsaas.plan;

public interface VsaasSubscriptionActivity_GeneratedInjector {
  void injectVsaasSubscriptionActivity(VsaasSubscriptionActivity vsaasSubscriptionActivity);
}
