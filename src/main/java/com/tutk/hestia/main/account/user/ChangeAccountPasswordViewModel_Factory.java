/*
 * Builds ChangeAccountPasswordViewModel objects for Dagger from a single AuthUseCase provider.
 * get() reads that provider and passes its value to newInstance, which calls the view model's
 * constructor.
 */
package com.tutk.hestia.main.account.user;

import com.tutk.hestia.usecase.AuthUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChangeAccountPasswordViewModel_Factory implements Factory<ChangeAccountPasswordViewModel> {
  private final Provider<AuthUseCase> authUseCaseProvider;

  public ChangeAccountPasswordViewModel_Factory(Provider<AuthUseCase> authUseCaseProvider) {
    this.authUseCaseProvider = authUseCaseProvider;
  }

  @Override
  public ChangeAccountPasswordViewModel get() {
    return newInstance(authUseCaseProvider.get());
  }

  /**
   * Stores the provider without reading it, so no AuthUseCase is obtained until get() runs.
   */
  public static ChangeAccountPasswordViewModel_Factory create(
      Provider<AuthUseCase> authUseCaseProvider) {
    return new ChangeAccountPasswordViewModel_Factory(authUseCaseProvider);
  }

  public static ChangeAccountPasswordViewModel newInstance(AuthUseCase authUseCase) {
    return new ChangeAccountPasswordViewModel(authUseCase);
  }
}
