/*
 * Registers EventListViewModel in Dagger's class-keyed multibinding maps. BindsModule maps the
 * class to the view model itself, typed as ViewModel, and KeyModule maps the same class key to
 * true.
 */
package com.tutk.hestia.main.eventlist.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EventListViewModel_HiltModules {
  private EventListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EventListViewModel.class)
    public abstract ViewModel binds(EventListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EventListViewModel.class)
    public static boolean provide() {
      // The constant carries nothing beyond marking that an entry exists under this class key.
      return true;
    }
  }
}
