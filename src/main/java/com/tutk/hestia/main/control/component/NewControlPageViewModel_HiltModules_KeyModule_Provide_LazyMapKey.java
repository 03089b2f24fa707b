/*
 * Holds the class name that serves as the lazy map key for the NewControlPageViewModel KeyModule
 * entry.
 */
package com.tutk.hestia.main.control.component;

public final class NewControlPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.control.component.NewControlPageViewModel";

  static NewControlPageViewModel keepFieldType;
}
