/*
 * get() fetches a Context and passes it to TAProvideModule.provideWorkManager, returning that
 * WorkManager. The Context is read only at get() time, not when the factory is built.
 */
package com.tutk.tutkanalytics.di;

import android.content.Context;
import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * TAProvideModule is a singleton object, so no module instance is held here; WorkManager must be initialized before get().
 */
public final class TAProvideModule_ProvideWorkManagerFactory implements Factory<WorkManager> {
  private final Provider<Context> contextProvider;

  public TAProvideModule_ProvideWorkManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkManager get() {
    // Nothing is cached here, so each get() asks the module again.
    return provideWorkManager(contextProvider.get());
  }

  public static TAProvideModule_ProvideWorkManagerFactory create(Provider<Context> contextProvider) {
    return new TAProvideModule_ProvideWorkManagerFactory(contextProvider);
  }

  /**
   * Static entry for callers that already hold a Context; a null WorkManager throws
   * NullPointerException.
   */
  public static WorkManager provideWorkManager(Context context) {
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideWorkManager(context));
  }
}
