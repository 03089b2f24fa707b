/*
 * Holds ScheduleMainViewModel's class name as a string for KeyModule's lazy map key.
 */
package com.tutk.hestia.main.scene.model;

public final class ScheduleMainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ScheduleMainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.scene.model.ScheduleMainViewModel";
}
