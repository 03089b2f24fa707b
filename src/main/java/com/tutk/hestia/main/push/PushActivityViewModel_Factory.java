/*
 * Creates PushActivityViewModel instances for Dagger from two providers, a Context and an
 * AppDatabase. The constructor stores both providers for later get calls.
 */
package com.tutk.hestia.main.push;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PushActivityViewModel_Factory implements Factory<PushActivityViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public PushActivityViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PushActivityViewModel get() {
    // Each call fetches values from both providers, the context first and then the database. It
    // then builds a new view model, so whether the dependencies are shared depends on each
    // provider's scope.
    return newInstance(contextProvider.get(), appDatabaseProvider.get());
  }

  public static PushActivityViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new PushActivityViewModel_Factory(contextProvider, appDatabaseProvider);
  }

  /**
   * Skips the providers, so a caller can build the view model directly from dependencies it has
   * already resolved.
   */
  public static PushActivityViewModel newInstance(Context context, AppDatabase appDatabase) {
    return new PushActivityViewModel(context, appDatabase);
  }
}
