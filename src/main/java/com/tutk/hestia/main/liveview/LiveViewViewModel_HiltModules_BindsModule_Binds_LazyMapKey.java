/*
 * Records LiveViewViewModel's fully qualified name as the lazy class key string for the binds map
 * entry.
 */
package com.tutk.hestia.main.liveview;

public final class LiveViewViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LiveViewViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.liveview.LiveViewViewModel";
}
