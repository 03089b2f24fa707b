/*
 * Declares the hook the component uses to inject DeviceInformationActivity's dependencies.
 */
package com.tutk.hestia.main.uiprofile.pages;

public interface DeviceInformationActivity_GeneratedInjector {
  void injectDeviceInformationActivity(DeviceInformationActivity deviceInformationActivity);
}
