/*
 * Builds SplashViewModel instances for Dagger from three providers: a Context, an AuthUseCase and
 * an AppDatabase. get() reads each provider once and passes the values to newInstance, which calls
 * the constructor.
 */
package com.tutk.hestia.main.splash;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.usecase.AuthUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthUseCase> authUseCaseProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public SplashViewModel_Factory(Provider<Context> contextProvider,
      Provider<AuthUseCase> authUseCaseProvider, Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.authUseCaseProvider = authUseCaseProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public SplashViewModel get() {
    // Arguments are fetched in constructor order, and each call constructs a new SplashViewModel
    // even when the providers return shared objects.
    return newInstance(contextProvider.get(), authUseCaseProvider.get(), appDatabaseProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AuthUseCase> authUseCaseProvider, Provider<AppDatabase> appDatabaseProvider) {
    return new SplashViewModel_Factory(contextProvider, authUseCaseProvider, appDatabaseProvider);
  }

  /**
   * Static entry point for callers that already hold all three values, so no providers are needed.
   */
  public static SplashViewModel newInstance(Context context, AuthUseCase authUseCase,
      AppDatabase appDatabase) {
    return new SplashViewModel(context, authUseCase, appDatabase);
  }
}
