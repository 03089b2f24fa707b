/*
 * Holds SettingViewModel's class name as a string for BindsModule's lazy map key.
 */
package com.tutk.hestia.main.setting.viewModel;

public final class SettingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SettingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.setting.viewModel.SettingViewModel";
}
