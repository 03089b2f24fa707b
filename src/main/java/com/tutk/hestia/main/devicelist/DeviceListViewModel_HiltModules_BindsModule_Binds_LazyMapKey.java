/*
 * Records DeviceListViewModel's fully qualified name as the string key for the lazy class-keyed
 * map.
 */
package com.tutk.hestia.main.devicelist;

public final class DeviceListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.devicelist.DeviceListViewModel";

  static DeviceListViewModel keepFieldType;
}
