/*
 * Registers NebulaLinkViewModel in Hilt's view model maps. BindsModule maps the view model's lazy
 * class key to the instance, exposed as a ViewModel. KeyModule maps the same key to true, which
 * marks the class as injectable.
 */
package com.tutk.hestia.main.share.models;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NebulaLinkViewModel_HiltModules {
  private NebulaLinkViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NebulaLinkViewModel.class)
    public abstract ViewModel binds(NebulaLinkViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NebulaLinkViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
