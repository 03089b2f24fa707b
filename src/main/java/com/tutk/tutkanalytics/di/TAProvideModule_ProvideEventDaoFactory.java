/*
 * get() passes the TADatabase provider's value through the static provideEventDao to
 * TAProvideModule and returns the EventDao it yields.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.tutkanalytics.local.EventDao;
import com.tutk.tutkanalytics.local.TADatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The event DAO of the database fetched on each get.
 */
public final class TAProvideModule_ProvideEventDaoFactory implements Factory<EventDao> {
  /**
   * Queried on every get(); whether that yields the same database each time is up to the provider.
   */
  private final Provider<TADatabase> taDatabaseProvider;

  public TAProvideModule_ProvideEventDaoFactory(Provider<TADatabase> taDatabaseProvider) {
    this.taDatabaseProvider = taDatabaseProvider;
  }

  @Override
  public EventDao get() {
    return provideEventDao(taDatabaseProvider.get());
  }

  public static TAProvideModule_ProvideEventDaoFactory create(Provider<TADatabase> taDatabaseProvider) {
    return new TAProvideModule_ProvideEventDaoFactory(taDatabaseProvider);
  }

  public static EventDao provideEventDao(TADatabase taDatabase) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideEventDao(taDatabase));
  }
}
