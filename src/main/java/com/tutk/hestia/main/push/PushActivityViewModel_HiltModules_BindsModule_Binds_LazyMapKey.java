/*
 * Holds the class name used as the lazy key for the binds entry. The typed field keeps
 * PushActivityViewModel referenced.
 */
package com.tutk.hestia.main.push;

public final class PushActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PushActivityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.push.PushActivityViewModel";
}
