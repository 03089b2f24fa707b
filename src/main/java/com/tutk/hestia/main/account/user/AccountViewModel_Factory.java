/*
 * Builds AccountViewModel objects for Dagger. The constructor stores providers for a Context, an
 * AppDatabase and an AuthUseCase. get() draws one value from each and passes them to newInstance,
 * which calls the AccountViewModel constructor.
 */
package com.tutk.hestia.main.account.user;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.usecase.AuthUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<AuthUseCase> authUseCaseProvider;

  public AccountViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider, Provider<AuthUseCase> authUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.authUseCaseProvider = authUseCaseProvider;
  }

  @Override
  public AccountViewModel get() {
    // Arguments go in the order context, database, auth use case, matching the view model's
    // constructor. Each call reads the providers again.
    return newInstance(contextProvider.get(), appDatabaseProvider.get(), authUseCaseProvider.get());
  }

  public static AccountViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppDatabase> appDatabaseProvider, Provider<AuthUseCase> authUseCaseProvider) {
    return new AccountViewModel_Factory(contextProvider, appDatabaseProvider, authUseCaseProvider);
  }

  /**
   * Direct construction path for callers that already hold all three dependencies and need no
   * providers.
   */
  public static AccountViewModel newInstance(Context context, AppDatabase appDatabase,
      AuthUseCase authUseCase) {
    return new AccountViewModel(context, appDatabase, authUseCase);
  }
}
