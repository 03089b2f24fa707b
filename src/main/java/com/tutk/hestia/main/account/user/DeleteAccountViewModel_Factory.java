/*
 * Builds DeleteAccountViewModel objects for Dagger. The constructor stores providers for a
 * Context, an AuthService and an AppDatabase. get() draws one value from each and passes them to
 * newInstance, which calls the view model's constructor. This factory takes the AuthService
 * directly rather than an AuthUseCase.
 */
package com.tutk.hestia.main.account.user;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeleteAccountViewModel_Factory implements Factory<DeleteAccountViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public DeleteAccountViewModel_Factory(Provider<Context> contextProvider,
      Provider<AuthService> authServiceProvider, Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.authServiceProvider = authServiceProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DeleteAccountViewModel get() {
    // Each call reads all three providers again, in the order context, auth service, database,
    // which matches the constructor's parameters.
    return newInstance(contextProvider.get(), authServiceProvider.get(), appDatabaseProvider.get());
  }

  public static DeleteAccountViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AuthService> authServiceProvider, Provider<AppDatabase> appDatabaseProvider) {
    return new DeleteAccountViewModel_Factory(contextProvider, authServiceProvider, appDatabaseProvider);
  }

  /**
   * Direct construction path for callers that already hold the three dependencies and need no
   * providers.
   */
  public static DeleteAccountViewModel newInstance(Context context, AuthService authService,
      AppDatabase appDatabase) {
    return new DeleteAccountViewModel(context, authService, appDatabase);
  }
}
