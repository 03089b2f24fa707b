/*
 * Registers IncomingCallViewModel in Dagger map multibindings under a lazy class key, using two
 * modules that share the same key.
 */
package com.tutk.hestia.main.liveview;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IncomingCallViewModel_HiltModules {
  private IncomingCallViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the view model to a map of ViewModel keyed by class, so a lookup by this key returns an
     * IncomingCallViewModel typed as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(IncomingCallViewModel.class)
    public abstract ViewModel binds(IncomingCallViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts true into a boolean map under the same key, marking the class as present without
     * constructing it.
     */
    @Provides
    @IntoMap
    @LazyClassKey(IncomingCallViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
