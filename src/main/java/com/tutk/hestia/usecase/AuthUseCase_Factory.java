/*
 * Builds AuthUseCase objects for Dagger from five providers. The constructor or create stores the
 * providers, and each get() call pulls one value from every provider and hands them to
 * newInstance, which runs the AuthUseCase constructor. The factory keeps no state beyond the
 * stored providers, so every get() returns a new AuthUseCase. Whether its Context, CookieManager,
 * services and database are shared with other objects depends on those providers.
 */
package com.tutk.hestia.usecase;

import android.content.Context;
import android.webkit.CookieManager;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.service.AuthService;
import com.tutk.service.UserStateService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthUseCase_Factory implements Factory<AuthUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<CookieManager> cookieManagerProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<UserStateService> userStateServiceProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public AuthUseCase_Factory(Provider<Context> contextProvider,
      Provider<CookieManager> cookieManagerProvider,
      Provider<AuthService> authServiceProvider,
      Provider<UserStateService> userStateServiceProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.cookieManagerProvider = cookieManagerProvider;
    this.authServiceProvider = authServiceProvider;
    this.userStateServiceProvider = userStateServiceProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  // Java evaluates arguments left to right, so the providers are queried in constructor order. A
  // null provider stored earlier fails here with a NullPointerException rather than at
  // construction.
  @Override
  public AuthUseCase get() {
    return newInstance(contextProvider.get(), cookieManagerProvider.get(), authServiceProvider.get(), userStateServiceProvider.get(), appDatabaseProvider.get());
  }

  // Static equivalent of the constructor, taking the same five providers in the same order.
  public static AuthUseCase_Factory create(Provider<Context> contextProvider,
      Provider<CookieManager> cookieManagerProvider,
      Provider<AuthService> authServiceProvider,
      Provider<UserStateService> userStateServiceProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new AuthUseCase_Factory(contextProvider, cookieManagerProvider, authServiceProvider, userStateServiceProvider, appDatabaseProvider);
  }

  // Lets callers build the use case directly from dependencies they already hold, without any
  // provider.
  public static AuthUseCase newInstance(Context context, CookieManager cookieManager,
      AuthService authService, UserStateService userStateService, AppDatabase appDatabase) {
    return new AuthUseCase(context, cookieManager, authService, userStateService, appDatabase);
  }
}
