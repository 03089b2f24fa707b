/*
 * Holds the class name that serves as the lazy map key for the ControlViewModel BindsModule entry.
 */
package com.tutk.hestia.main.control.model;

public final class ControlViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.control.model.ControlViewModel";

  static ControlViewModel keepFieldType;
}
