/*
 * Registers AiRecognizedFaceListViewModel under its class key in two Dagger maps: BindsModule maps
 * it to the ViewModel instance, and KeyModule maps it to true.
 */
package com.tutk.hestia.main.setting.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AiRecognizedFaceListViewModel_HiltModules {
  private AiRecognizedFaceListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AiRecognizedFaceListViewModel.class)
    public abstract ViewModel binds(AiRecognizedFaceListViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AiRecognizedFaceListViewModel.class)
    public static boolean provide() {
      // Always true, so this entry carries nothing beyond its class key.
      return true;
    }
  }
}
