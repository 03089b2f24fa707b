/*
 * Declares the method through which Hilt injects dependencies into a
 * VsaasDeviceBindToPlanActivity.
 */
package com.tutk.hestia.main.vsaas.plan;

public interface VsaasDeviceBindToPlanActivity_GeneratedInjector {
  void injectVsaasDeviceBindToPlanActivity(VsaasDeviceBindToPlanActivity vsaasDeviceBindToPlanActivity);
}
