/*
 * Registers ChangeAccountPasswordViewModel in two Dagger map multibindings keyed lazily by its
 * class. BindsModule binds that key to the injected view model, typed as ViewModel. KeyModule
 * binds the same key to a constant true. Private constructors keep every holder class from being
 * instantiated.
 */
package com.tutk.hestia.main.account.user;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChangeAccountPasswordViewModel_HiltModules {
  private ChangeAccountPasswordViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChangeAccountPasswordViewModel.class)
    public abstract ViewModel binds(ChangeAccountPasswordViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChangeAccountPasswordViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
