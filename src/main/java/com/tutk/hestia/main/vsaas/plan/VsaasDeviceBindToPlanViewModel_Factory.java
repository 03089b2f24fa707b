/*
 * Builds VsaasDeviceBindToPlanViewModel instances for Dagger. On each call, get reads a contract
 * use case, a CloudDelegates and a SavedStateHandle from three providers and passes them to
 * newInstance, which calls the constructor. The SavedStateHandle comes through a provider like the
 * other two dependencies, so each view model receives whatever handle that provider supplies.
 */
package com.tutk.hestia.main.vsaas.plan;

import androidx.lifecycle.SavedStateHandle;

import com.tutk.hestia.main.CloudDelegates;
import com.tutk.hestia.usecase.VsaasContractUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VsaasDeviceBindToPlanViewModel_Factory implements Factory<VsaasDeviceBindToPlanViewModel> {
  private final Provider<VsaasContractUseCase> vsaasContractUseCaseProvider;

  /**
   * Despite its name, this provider supplies CloudDelegates objects.
   */
  private final Provider<CloudDelegates> cloudAPIsProvider;

  private final Provider<SavedStateHandle> handleProvider;

  public VsaasDeviceBindToPlanViewModel_Factory(
      Provider<VsaasContractUseCase> vsaasContractUseCaseProvider,
      Provider<CloudDelegates> cloudAPIsProvider, Provider<SavedStateHandle> handleProvider) {
    this.vsaasContractUseCaseProvider = vsaasContractUseCaseProvider;
    this.cloudAPIsProvider = cloudAPIsProvider;
    this.handleProvider = handleProvider;
  }

  @Override
  public VsaasDeviceBindToPlanViewModel get() {
    // The order of the arguments must match the constructor: use case, then CloudDelegates, then
    // the handle.
    return newInstance(vsaasContractUseCaseProvider.get(), cloudAPIsProvider.get(), handleProvider.get());
  }

  public static VsaasDeviceBindToPlanViewModel_Factory create(
      Provider<VsaasContractUseCase> vsaasContractUseCaseProvider,
      Provider<CloudDelegates> cloudAPIsProvider, Provider<SavedStateHandle> handleProvider) {
    return new VsaasDeviceBindToPlanViewModel_Factory(vsaasContractUseCaseProvider, cloudAPIsProvider, handleProvider);
  }

  /**
   * Lets callers that already hold all three dependencies build the view model directly, without
   * going through providers.
   */
  public static VsaasDeviceBindToPlanViewModel newInstance(
      VsaasContractUseCase vsaasContractUseCase, CloudDelegates cloudAPIs, SavedStateHandle handle) {
    return new VsaasDeviceBindToPlanViewModel(vsaasContractUseCase, cloudAPIs, handle);
  }
}
