/*
 * Builds EventListViewModel instances for Dagger from a single EventSnapshotUseCase provider. The
 * get method resolves that provider and passes the result to newInstance, which calls the
 * constructor. No view model is cached, so every get call produces a new one.
 */
package com.tutk.hestia.main.eventlist.model;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EventListViewModel_Factory implements Factory<EventListViewModel> {
  private final Provider<EventSnapshotUseCase> eventSnapshotUseCaseProvider;

  public EventListViewModel_Factory(Provider<EventSnapshotUseCase> eventSnapshotUseCaseProvider) {
    this.eventSnapshotUseCaseProvider = eventSnapshotUseCaseProvider;
  }

  @Override
  public EventListViewModel get() {
    // The provider is consulted on every call, so any sharing of the use case is up to the
    // provider.
    return newInstance(eventSnapshotUseCaseProvider.get());
  }

  public static EventListViewModel_Factory create(
      Provider<EventSnapshotUseCase> eventSnapshotUseCaseProvider) {
    return new EventListViewModel_Factory(eventSnapshotUseCaseProvider);
  }

  public static EventListViewModel newInstance(EventSnapshotUseCase eventSnapshotUseCase) {
    return new EventListViewModel(eventSnapshotUseCase);
  }
}
