/*
 * Declares the single method through which a DeviceListFragment receives its dependencies.
 */
package com.tutk.hestia.main.devicelist;

public interface DeviceListFragment_GeneratedInjector {
  void injectDeviceListFragment(DeviceListFragment deviceListFragment);
}
