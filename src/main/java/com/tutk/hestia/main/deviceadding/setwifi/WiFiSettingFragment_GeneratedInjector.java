/*
 * Declares the single method through which a WiFiSettingFragment receives its dependencies.
 */
package com.tutk.hestia.main.deviceadding.setwifi;

public interface WiFiSettingFragment_GeneratedInjector {
  void injectWiFiSettingFragment(WiFiSettingFragment wiFiSettingFragment);
}
