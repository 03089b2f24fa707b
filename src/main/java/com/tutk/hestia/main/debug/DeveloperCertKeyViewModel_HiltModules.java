/*
 * Registers DeveloperCertKeyViewModel in two maps keyed by its class. BindsModule places the view
 * model under that key as a ViewModel, while KeyModule records a true entry under the same key so
 * the key set lists it.
 */
package com.tutk.hestia.main.debug;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeveloperCertKeyViewModel_HiltModules {
    /**
     * The private constructor keeps this container of the two modules from being instantiated.
     */
    private DeveloperCertKeyViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        @LazyClassKey(DeveloperCertKeyViewModel.class)
        @IntoMap
        @Binds
        public abstract ViewModel binds(DeveloperCertKeyViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @LazyClassKey(DeveloperCertKeyViewModel.class)
        @IntoMap
        @Provides
        public static boolean provide() {
            return true;
        }
    }
}
