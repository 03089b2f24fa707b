/*
 * Builds VsaasContractUseCase objects for Dagger from a single PlanService provider: get() fetches
 * the service and newInstance passes it to the constructor.
 */
package com.tutk.hestia.usecase;

import com.tutk.service.PlanService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VsaasContractUseCase_Factory implements Factory<VsaasContractUseCase> {
  private final Provider<PlanService> planServiceProvider;

  public VsaasContractUseCase_Factory(Provider<PlanService> planServiceProvider) {
    this.planServiceProvider = planServiceProvider;
  }

  // A new VsaasContractUseCase is made on every call. Whether the PlanService is shared depends on
  // the provider.
  @Override
  public VsaasContractUseCase get() {
    return newInstance(planServiceProvider.get());
  }

  public static VsaasContractUseCase_Factory create(Provider<PlanService> planServiceProvider) {
    return new VsaasContractUseCase_Factory(planServiceProvider);
  }

  public static VsaasContractUseCase newInstance(PlanService planService) {
    return new VsaasContractUseCase(planService);
  }
}
