/*
 * Holds the class name that serves as the lazy map key for the NewControlPageViewModel BindsModule
 * entry.
 */
package com.tutk.hestia.main.control.component;

public final class NewControlPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.control.component.NewControlPageViewModel";

  static NewControlPageViewModel keepFieldType;
}
