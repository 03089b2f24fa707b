/*
 * Declares the single method through which a WiFiSettingActivity receives its dependencies.
 */
package com.tutk.hestia.main.deviceadding.setwifi;

public interface WiFiSettingActivity_GeneratedInjector {
  void injectWiFiSettingActivity(WiFiSettingActivity wiFiSettingActivity);
}
