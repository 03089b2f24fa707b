/*
 * get() reads a Context from its provider and passes it to
 * TAProvideModule.provideTrackingDatabase, returning the TADatabase it yields.
 */
package com.tutk.tutkanalytics.di;

import android.content.Context;
import com.tutk.tutkanalytics.local.TADatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the tracking database; the component keeps one (the module method is @Singleton).
 */
public final class TAProvideModule_ProvideTrackingDatabaseFactory implements Factory<TADatabase> {
  private final Provider<Context> contextProvider;

  public TAProvideModule_ProvideTrackingDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TADatabase get() {
    // This factory does not cache, so calling get() on it directly asks the module for a database
    // each time.
    return provideTrackingDatabase(contextProvider.get());
  }

  public static TAProvideModule_ProvideTrackingDatabaseFactory create(Provider<Context> contextProvider) {
    return new TAProvideModule_ProvideTrackingDatabaseFactory(contextProvider);
  }

  public static TADatabase provideTrackingDatabase(Context context) {
    // A null from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideTrackingDatabase(context));
  }
}
