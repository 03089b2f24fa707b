/*
 * Stores the view model's class name as a string map key, and the typed field keeps
 * PlugHistoryViewModel referenced during code shrinking.
 */
package com.tutk.hestia.main.control.smartplug;

public final class PlugHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "com.tutk.hestia.main.control.smartplug.PlugHistoryViewModel";

    static PlugHistoryViewModel keepFieldType;
}
