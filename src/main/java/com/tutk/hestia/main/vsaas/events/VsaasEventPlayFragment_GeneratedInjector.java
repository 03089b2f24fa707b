/*
 * Declares the method through which Hilt injects dependencies into a VsaasEventPlayFragment.
 */
package com.tutk.hestia.main.vsaas.events;

public interface VsaasEventPlayFragment_GeneratedInjector {
  void injectVsaasEventPlayFragment(VsaasEventPlayFragment vsaasEventPlayFragment);
}
