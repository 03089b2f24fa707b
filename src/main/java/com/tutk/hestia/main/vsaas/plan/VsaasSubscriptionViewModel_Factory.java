/*
 * Builds VsaasSubscriptionViewModel instances for Dagger from a single provider. Each get call
 * reads that provider and passes the result to newInstance, which calls the constructor. create
 * wraps an existing provider in a new factory.
 */
package com.tutk.hestia.main.vsaas.plan;

import com.tutk.hestia.usecase.VsaasContractUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VsaasSubscriptionViewModel_Factory implements Factory<VsaasSubscriptionViewModel> {
  /**
   * Despite the field's name, this provider supplies VsaasContractUseCase objects.
   */
  private final Provider<VsaasContractUseCase> vsaasPaymentUseCaseProvider;

  public VsaasSubscriptionViewModel_Factory(
      Provider<VsaasContractUseCase> vsaasPaymentUseCaseProvider) {
    this.vsaasPaymentUseCaseProvider = vsaasPaymentUseCaseProvider;
  }

  @Override
  public VsaasSubscriptionViewModel get() {
    // Nothing is kept between calls, so each call yields a separate view model.
    return newInstance(vsaasPaymentUseCaseProvider.get());
  }

  public static VsaasSubscriptionViewModel_Factory create(
      Provider<VsaasContractUseCase> vsaasPaymentUseCaseProvider) {
    return new VsaasSubscriptionViewModel_Factory(vsaasPaymentUseCaseProvider);
  }

  public static VsaasSubscriptionViewModel newInstance(
      VsaasContractUseCase vsaasPaymentUseCase) {
    return new VsaasSubscriptionViewModel(vsaasPaymentUseCase);
  }
}
