/*
 * Registers ScheduleMainViewModel under its class key in two Dagger maps: BindsModule maps it to
 * the ViewModel instance, and KeyModule maps it to true.
 */
package com.tutk.hestia.main.scene.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScheduleMainViewModel_HiltModules {
  private ScheduleMainViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ScheduleMainViewModel.class)
    public abstract ViewModel binds(ScheduleMainViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ScheduleMainViewModel.class)
    public static boolean provide() {
      // Always true, so this entry carries nothing beyond its key.
      return true;
    }
  }
}
