/*
 * Fills FirmwareUpgradeItem's deviceService field after construction. injectMembers takes one
 * DeviceService from the provider and hands it to the static injectDeviceService, which writes the
 * field directly.
 */
package com.tutk.hestia.main.uiprofile.themes.widget;

import com.tutk.service.DeviceService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FirmwareUpgradeItem_MembersInjector implements MembersInjector<FirmwareUpgradeItem> {
  private final Provider<DeviceService> deviceServiceProvider;

  public FirmwareUpgradeItem_MembersInjector(Provider<DeviceService> deviceServiceProvider) {
    this.deviceServiceProvider = deviceServiceProvider;
  }

  public static MembersInjector<FirmwareUpgradeItem> create(
      Provider<DeviceService> deviceServiceProvider) {
    return new FirmwareUpgradeItem_MembersInjector(deviceServiceProvider);
  }

  @Override
  public void injectMembers(FirmwareUpgradeItem instance) {
    injectDeviceService(instance, deviceServiceProvider.get());
  }

  public static void injectDeviceService(FirmwareUpgradeItem instance, DeviceService deviceService) {
    // This is a direct field write, so deviceService cannot be private. It stays unset until
    // injection runs.
    instance.deviceService = deviceService;
  }
}
