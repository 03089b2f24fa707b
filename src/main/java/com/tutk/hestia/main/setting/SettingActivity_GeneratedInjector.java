/*
 * Declares the single hook Dagger uses to inject a SettingActivity.
 */
package com.tutk.hestia.main.setting;

public interface SettingActivity_GeneratedInjector {
  void injectSettingActivity(SettingActivity settingActivity);
}
