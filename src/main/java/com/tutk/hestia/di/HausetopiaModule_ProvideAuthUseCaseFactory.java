/*
 * Supplies AuthUseCase. get() reads a Context from its provider and passes it to
 * provideAuthUseCase, which calls the shared HausetopiaModule.INSTANCE and throws if that returns
 * null.
 */
package com.tutk.hestia.di;

import android.content.Context;

import com.tutk.hestia.usecase.AuthUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HausetopiaModule_ProvideAuthUseCaseFactory implements Factory<AuthUseCase> {
  private final Provider<Context> contextProvider;

  public HausetopiaModule_ProvideAuthUseCaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * No caching here: each call goes through the module again with whatever Context the provider
   * returns.
   */
  @Override
  public AuthUseCase get() {
    return provideAuthUseCase(contextProvider.get());
  }

  public static HausetopiaModule_ProvideAuthUseCaseFactory create(
      Provider<Context> contextProvider) {
    return new HausetopiaModule_ProvideAuthUseCaseFactory(contextProvider);
  }

  public static AuthUseCase provideAuthUseCase(Context context) {
    // The module is reached through its static INSTANCE, so no module reference is stored in this
    // factory.
    return Preconditions.checkNotNullFromProvides(HausetopiaModule.INSTANCE.provideAuthUseCase(context));
  }
}
