/*
 * Builds VersionViewModel instances for Dagger from a Context and an AppDatabase. get() reads both
 * providers each time it is called and passes the values to newInstance, so each call returns a
 * new view model.
 */
package com.tutk.hestia.main.account.version;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VersionViewModel_Factory implements Factory<VersionViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public VersionViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public VersionViewModel get() {
    // The providers are read here rather than in the constructor, so how long each Context and
    // AppDatabase lives depends on its own binding.
    return newInstance(contextProvider.get(), appDatabaseProvider.get());
  }

  public static VersionViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new VersionViewModel_Factory(contextProvider, appDatabaseProvider);
  }

  /**
   * Lets callers build the view model with values they supply, without using providers.
   */
  public static VersionViewModel newInstance(Context context, AppDatabase appDatabase) {
    return new VersionViewModel(context, appDatabase);
  }
}
