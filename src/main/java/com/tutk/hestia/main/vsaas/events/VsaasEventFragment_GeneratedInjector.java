/*
 * Declares the method through which Hilt injects dependencies into a VsaasEventFragment.
 */
package com.tutk.hestia.main.vsaas.events;

public interface VsaasEventFragment_GeneratedInjector {
  void injectVsaasEventFragment(VsaasEventFragment vsaasEventFragment);
}
