/*
 * Builds LoginPageViewModel instances for Dagger from a Context provider and an AuthUseCase
 * provider. The constructor and create() only store the providers. get() resolves both and builds
 * the view model through newInstance.
 */
package com.tutk.hestia.main.login;

import android.content.Context;

import com.tutk.hestia.usecase.AuthUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginPageViewModel_Factory implements Factory<LoginPageViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthUseCase> authUseCaseProvider;

  public LoginPageViewModel_Factory(Provider<Context> contextProvider,
      Provider<AuthUseCase> authUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.authUseCaseProvider = authUseCaseProvider;
  }

  @Override
  public LoginPageViewModel get() {
    // The Context is requested before the AuthUseCase, so if the first provider throws, the second
    // is never asked.
    return newInstance(contextProvider.get(), authUseCaseProvider.get());
  }

  public static LoginPageViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AuthUseCase> authUseCaseProvider) {
    return new LoginPageViewModel_Factory(contextProvider, authUseCaseProvider);
  }

  /**
   * Callers that already hold both values can use this directly. Argument order must match the
   * view model constructor.
   */
  public static LoginPageViewModel newInstance(Context context, AuthUseCase authUseCase) {
    return new LoginPageViewModel(context, authUseCase);
  }
}
