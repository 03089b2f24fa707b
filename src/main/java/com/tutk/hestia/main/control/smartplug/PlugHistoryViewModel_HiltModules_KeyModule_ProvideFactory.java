/*
 * Exposes KeyModule's true entry as a Factory. create always returns one shared instance, and get
 * boxes the result of the static provide, which delegates to KeyModule.
 */
package com.tutk.hestia.main.control.smartplug;

import dagger.internal.Factory;

public final class PlugHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static PlugHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return PlugHistoryViewModel_HiltModules.KeyModule.provide();
    }

    /**
     * The holder class creates the single instance when create first touches it, and class
     * initialization keeps that creation thread-safe.
     */
    private static final class InstanceHolder {
        static final PlugHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlugHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
