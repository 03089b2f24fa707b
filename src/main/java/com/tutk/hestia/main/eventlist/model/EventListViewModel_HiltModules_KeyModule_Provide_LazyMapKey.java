/*
 * Records EventListViewModel's fully qualified name as the string key for the lazy class-keyed
 * map.
 */
package com.tutk.hestia.main.eventlist.model;

public final class EventListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tutk.hestia.main.eventlist.model.EventListViewModel";

  static EventListViewModel keepFieldType;
}
