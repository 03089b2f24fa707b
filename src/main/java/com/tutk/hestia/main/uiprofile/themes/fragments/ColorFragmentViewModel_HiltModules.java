/*
 * Registers ColorFragmentViewModel in Hilt's view model maps. BindsModule maps its lazy class key
 * to the instance, exposed as a ViewModel. KeyModule maps the same key to true, which marks the
 * class as injectable.
 */
package com.tutk.hestia.main.uiprofile.themes.fragments;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ColorFragmentViewModel_HiltModules {
  private ColorFragmentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ColorFragmentViewModel.class)
    public abstract ViewModel binds(ColorFragmentViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ColorFragmentViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
