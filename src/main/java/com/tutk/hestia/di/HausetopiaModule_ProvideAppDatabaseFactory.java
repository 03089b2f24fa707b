package com.tutk.hestia.di;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the Room database from a Context through the singleton HausetopiaModule.
 */
public final class HausetopiaModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  /**
   * The context is fetched from the provider on every get().
   */
  private final Provider<Context> contextProvider;

  public HausetopiaModule_ProvideAppDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // Nothing is cached here, so each get() asks the module for a database again.
    return provideAppDatabase(contextProvider.get());
  }

  public static HausetopiaModule_ProvideAppDatabaseFactory create(Provider<Context> contextProvider) {
    return new HausetopiaModule_ProvideAppDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideAppDatabase(Context context) {
    // A null database from the module fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(HausetopiaModule.INSTANCE.provideAppDatabase(context));
  }
}
