/*
 * Exposes KeyModule's constant true through a Factory. The create method returns one shared
 * instance held in a nested class, and that instance is built on the first access to the holder.
 */
package com.tutk.hestia.main.eventlist.model;

import dagger.internal.Factory;

public final class EventListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Delegates to the static provide method, so every call returns true.
    return provide();
  }

  public static EventListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EventListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final EventListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
