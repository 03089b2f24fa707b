/*
 * Builds MeViewModel objects for Dagger. get() pulls a Context and an AppDatabase from the two
 * stored providers and passes them to newInstance, which calls the MeViewModel constructor.
 * create() only wraps the providers.
 */
package com.tutk.hestia.main.account;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MeViewModel_Factory implements Factory<MeViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public MeViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public MeViewModel get() {
    return newInstance(contextProvider.get(), appDatabaseProvider.get());
  }

  public static MeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new MeViewModel_Factory(contextProvider, appDatabaseProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the view model without any providers.
   */
  public static MeViewModel newInstance(Context context, AppDatabase appDatabase) {
    return new MeViewModel(context, appDatabase);
  }
}
