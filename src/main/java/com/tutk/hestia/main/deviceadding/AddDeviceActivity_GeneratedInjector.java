/*
 * Declares one method that takes an AddDeviceActivity to inject dependencies into.
 */
package com.tutk.hestia.main.deviceadding;

public interface AddDeviceActivity_GeneratedInjector {
  void injectAddDeviceActivity(AddDeviceActivity addDeviceActivity);
}
