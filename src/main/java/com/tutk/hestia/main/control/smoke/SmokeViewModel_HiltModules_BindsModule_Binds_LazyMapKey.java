/*
 * Stores SmokeViewModel's class name as a string map key, and the typed field keeps the class
 * referenced during code shrinking.
 */
package com.tutk.hestia.main.control.smoke;

public final class SmokeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "com.tutk.hestia.main.control.smoke.SmokeViewModel";

    static SmokeViewModel keepFieldType;
}
