/*
 * Registers LoginPageViewModel in Dagger map multibindings under a lazy class key, using two
 * modules that share the same key.
 */
package com.tutk.hestia.main.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LoginPageViewModel_HiltModules {
  private LoginPageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the view model to a map of ViewModel keyed by class, so a lookup by this key returns a
     * LoginPageViewModel typed as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LoginPageViewModel.class)
    public abstract ViewModel binds(LoginPageViewModel vm);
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
    @LazyClassKey(LoginPageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
