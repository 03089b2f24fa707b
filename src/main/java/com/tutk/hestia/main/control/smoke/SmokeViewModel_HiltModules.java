/*
 * Registers SmokeViewModel in two maps keyed by its class. BindsModule places the view model under
 * that key as a ViewModel, and KeyModule records a true entry under the same key so the key set
 * lists it.
 */
package com.tutk.hestia.main.control.smoke;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SmokeViewModel_HiltModules {
    /**
     * The private constructor keeps this container of the modules from being instantiated.
     */
    private SmokeViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @LazyClassKey(SmokeViewModel.class)
        @IntoMap
        @Binds
        public abstract ViewModel binds(SmokeViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @LazyClassKey(SmokeViewModel.class)
        @IntoMap
        @Provides
        public static boolean provide() {
            return true;
        }
    }
}
