/*
 * Provides a ConnectivityManager by fetching a Context on each get() and delegating to
 * TAProvideModule.provideConnectivityManager.
 */
package com.tutk.tutkanalytics.di;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The system ConnectivityManager of the context fetched on each get.
 */
public final class TAProvideModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final Provider<Context> contextProvider;

  /**
   * Stores the Context provider without calling it; the Context is read only when get() runs.
   */
  public TAProvideModule_ProvideConnectivityManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(contextProvider.get());
  }

  public static TAProvideModule_ProvideConnectivityManagerFactory create(Provider<Context> contextProvider) {
    return new TAProvideModule_ProvideConnectivityManagerFactory(contextProvider);
  }

  /**
   * Static entry for callers that already hold a Context; a null result throws
   * NullPointerException rather than being injected.
   */
  public static ConnectivityManager provideConnectivityManager(Context context) {
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideConnectivityManager(context));
  }
}
