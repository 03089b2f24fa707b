/*
 * Builds VsaasPurchasedPlanViewModel instances for Dagger from a single VsaasContractUseCase
 * provider. Each get call reads the provider and passes the result to newInstance, which calls the
 * constructor. create wraps an existing provider in a new factory.
 */
package com.tutk.hestia.main.vsaas.plan;

import com.tutk.hestia.usecase.VsaasContractUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VsaasPurchasedPlanViewModel_Factory implements Factory<VsaasPurchasedPlanViewModel> {
  private final Provider<VsaasContractUseCase> vsaasContractUseCaseProvider;

  public VsaasPurchasedPlanViewModel_Factory(
      Provider<VsaasContractUseCase> vsaasContractUseCaseProvider) {
    this.vsaasContractUseCaseProvider = vsaasContractUseCaseProvider;
  }

  @Override
  public VsaasPurchasedPlanViewModel get() {
    // Nothing is cached, so repeated calls build separate view models.
    return newInstance(vsaasContractUseCaseProvider.get());
  }

  public static VsaasPurchasedPlanViewModel_Factory create(
      Provider<VsaasContractUseCase> vsaasContractUseCaseProvider) {
    return new VsaasPurchasedPlanViewModel_Factory(vsaasContractUseCaseProvider);
  }

  public static VsaasPurchasedPlanViewModel newInstance(
      VsaasContractUseCase vsaasContractUseCase) {
    return new VsaasPurchasedPlanViewModel(vsaasContractUseCase);
  }
}
