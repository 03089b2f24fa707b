/*
 * Creates VsaasBasicUseCase objects for Dagger from an AuthService provider and a
 * DaoTutkTokenInterface provider. get() reads the AuthService first, then the
 * DaoTutkTokenInterface, and hands both to newInstance, which calls the constructor.
 */
package com.tutk.hestia.usecase;

import com.tutk.hestia.dao.DaoTutkTokenInterface;
import com.tutk.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VsaasBasicUseCase_Factory implements Factory<VsaasBasicUseCase> {
  private final Provider<AuthService> authServiceProvider;

  // Supplies the DaoTutkTokenInterface passed to the use case as tutkTokens.
  private final Provider<DaoTutkTokenInterface> tutkTokensProvider;

  public VsaasBasicUseCase_Factory(Provider<AuthService> authServiceProvider,
      Provider<DaoTutkTokenInterface> tutkTokensProvider) {
    this.authServiceProvider = authServiceProvider;
    this.tutkTokensProvider = tutkTokensProvider;
  }

  // Each call returns a new VsaasBasicUseCase built from freshly requested dependencies.
  @Override
  public VsaasBasicUseCase get() {
    return newInstance(authServiceProvider.get(), tutkTokensProvider.get());
  }

  public static VsaasBasicUseCase_Factory create(Provider<AuthService> authServiceProvider,
      Provider<DaoTutkTokenInterface> tutkTokensProvider) {
    return new VsaasBasicUseCase_Factory(authServiceProvider, tutkTokensProvider);
  }

  public static VsaasBasicUseCase newInstance(AuthService authService,
      DaoTutkTokenInterface tutkTokens) {
    return new VsaasBasicUseCase(authService, tutkTokens);
  }
}
