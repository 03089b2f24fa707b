/*
 * Creates EventSnapshotUseCase objects, which need no dependencies. The create method returns one
 * shared factory from a nested holder class, while each get call still constructs a new use case.
 */
package com.tutk.hestia.main.eventlist.model;

import dagger.internal.Factory;

public final class EventSnapshotUseCase_Factory implements Factory<EventSnapshotUseCase> {
  @Override
  public EventSnapshotUseCase get() {
    return newInstance();
  }

  public static EventSnapshotUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EventSnapshotUseCase newInstance() {
    return new EventSnapshotUseCase();
  }

  private static final class InstanceHolder {
    static final EventSnapshotUseCase_Factory INSTANCE = new EventSnapshotUseCase_Factory();
  }
}
