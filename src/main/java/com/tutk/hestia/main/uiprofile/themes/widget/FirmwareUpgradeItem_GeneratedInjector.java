/*
 * Declares the hook the component uses to inject FirmwareUpgradeItem's dependencies.
 */
package com.tutk.hestia.main.uiprofile.themes.widget;

public interface FirmwareUpgradeItem_GeneratedInjector {
  void injectFirmwareUpgradeItem(FirmwareUpgradeItem firmwareUpgradeItem);
}
