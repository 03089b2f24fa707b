/*
 * Exposes KeyModule's true entry as a Factory. create returns one shared instance, and get boxes
 * the result of provide, which delegates to KeyModule.
 */
package com.tutk.hestia.main.control.smoke;

import dagger.internal.Factory;

public final class SmokeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static SmokeViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return SmokeViewModel_HiltModules.KeyModule.provide();
    }

    /**
     * The holder defers creating the single instance until the first call to create, and class
     * initialization makes that step thread-safe.
     */
    private static final class InstanceHolder {
        static final SmokeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SmokeViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
