/*
 * Stores the view model's class name as a string map key, and the typed field keeps
 * DeveloperCertKeyViewModel referenced during code shrinking.
 */
package com.tutk.hestia.main.debug;

public final class DeveloperCertKeyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "com.tutk.hestia.main.debug.DeveloperCertKeyViewModel";

    static DeveloperCertKeyViewModel keepFieldType;
}
