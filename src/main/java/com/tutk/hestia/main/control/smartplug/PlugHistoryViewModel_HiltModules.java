/*
 * Registers PlugHistoryViewModel in two maps keyed by its class. BindsModule places the view model
 * itself under that key as a ViewModel, while KeyModule records a true entry under the same key so
 * the key set lists it.
 */
package com.tutk.hestia.main.control.smartplug;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlugHistoryViewModel_HiltModules {
    /**
     * The private constructor keeps this container of the two modules from being instantiated.
     */
    private PlugHistoryViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @LazyClassKey(PlugHistoryViewModel.class)
        @IntoMap
        @Binds
        public abstract ViewModel binds(PlugHistoryViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @LazyClassKey(PlugHistoryViewModel.class)
        @IntoMap
        @Provides
        public static boolean provide() {
            return true;
        }
    }
}
