/*
 * Supplies RuleEngineRepository objects to Dagger by wrapping an AppDatabase provider; create
 * builds the factory, and newInstance constructs a repository from a database already in hand.
 */
package com.tutk.hestia.main.scene.model;

import com.tutk.hestia.dao.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RuleEngineRepository_Factory implements Factory<RuleEngineRepository> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public RuleEngineRepository_Factory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RuleEngineRepository get() {
    // The database is fetched from the provider on every call, and each call builds a separate
    // repository.
    return newInstance(appDatabaseProvider.get());
  }

  public static RuleEngineRepository_Factory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new RuleEngineRepository_Factory(appDatabaseProvider);
  }

  public static RuleEngineRepository newInstance(AppDatabase appDatabase) {
    return new RuleEngineRepository(appDatabase);
  }
}
