/*
 * Builds VsaasEventPlayViewModel instances for Dagger. On each call, get takes a use case and a
 * token DAO from its two providers and passes them to newInstance, which runs the constructor.
 * create is the static way to wire the factory from existing providers.
 */
package com.tutk.hestia.main.vsaas.events;

import com.tutk.hestia.dao.DaoTutkTokenInterface;
import com.tutk.hestia.usecase.VsaasEventUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VsaasEventPlayViewModel_Factory implements Factory<VsaasEventPlayViewModel> {
  private final Provider<VsaasEventUseCase> vsaasEventUseCaseProvider;

  private final Provider<DaoTutkTokenInterface> tutkTokensProvider;

  public VsaasEventPlayViewModel_Factory(
      Provider<VsaasEventUseCase> vsaasEventUseCaseProvider,
      Provider<DaoTutkTokenInterface> tutkTokensProvider) {
    this.vsaasEventUseCaseProvider = vsaasEventUseCaseProvider;
    this.tutkTokensProvider = tutkTokensProvider;
  }

  @Override
  public VsaasEventPlayViewModel get() {
    // Both providers are read on each call and nothing is cached here, so whether instances are
    // shared depends only on the providers passed in.
    return newInstance(vsaasEventUseCaseProvider.get(), tutkTokensProvider.get());
  }

  public static VsaasEventPlayViewModel_Factory create(
      Provider<VsaasEventUseCase> vsaasEventUseCaseProvider,
      Provider<DaoTutkTokenInterface> tutkTokensProvider) {
    return new VsaasEventPlayViewModel_Factory(vsaasEventUseCaseProvider, tutkTokensProvider);
  }

  /**
   * Lets callers that already hold the dependencies build the view model without going through
   * providers.
   */
  public static VsaasEventPlayViewModel newInstance(VsaasEventUseCase vsaasEventUseCase,
      DaoTutkTokenInterface tutkTokens) {
    return new VsaasEventPlayViewModel(vsaasEventUseCase, tutkTokens);
  }
}
