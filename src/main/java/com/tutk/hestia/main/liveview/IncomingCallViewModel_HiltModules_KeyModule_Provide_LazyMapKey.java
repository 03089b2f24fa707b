/*
 * Records IncomingCallViewModel's fully qualified name as the lazy class key string for the
 * key-module map entry.
 */
package com.tutk.hestia.main.liveview;

public final class IncomingCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static IncomingCallViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.liveview.IncomingCallViewModel";
}
