/*
 * Builds FunctionSetCheckUseCase objects for Dagger from three providers. get() draws a
 * BindingUseCase, a CloudDelegates and a DeviceCommandsUseCase in that order and passes them to
 * newInstance, which calls the constructor.
 */
package com.tutk.hestia.usecase;

import com.tutk.hestia.device.DeviceCommandsUseCase;
import com.tutk.hestia.main.CloudDelegates;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FunctionSetCheckUseCase_Factory implements Factory<FunctionSetCheckUseCase> {
  private final Provider<BindingUseCase> bindingUseCaseProvider;

  // Provides the CloudDelegates passed on as the vSaaSAPIs argument.
  private final Provider<CloudDelegates> vSaaSAPIsProvider;

  // Provides the DeviceCommandsUseCase passed on as the deviceRepository argument.
  private final Provider<DeviceCommandsUseCase> deviceRepositoryProvider;

  public FunctionSetCheckUseCase_Factory(Provider<BindingUseCase> bindingUseCaseProvider,
      Provider<CloudDelegates> vSaaSAPIsProvider,
      Provider<DeviceCommandsUseCase> deviceRepositoryProvider) {
    this.bindingUseCaseProvider = bindingUseCaseProvider;
    this.vSaaSAPIsProvider = vSaaSAPIsProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  // Each call returns a new FunctionSetCheckUseCase. Whether its three dependencies are shared
  // with other objects is up to the providers.
  @Override
  public FunctionSetCheckUseCase get() {
    return newInstance(bindingUseCaseProvider.get(), vSaaSAPIsProvider.get(), deviceRepositoryProvider.get());
  }

  public static FunctionSetCheckUseCase_Factory create(
      Provider<BindingUseCase> bindingUseCaseProvider, Provider<CloudDelegates> vSaaSAPIsProvider,
      Provider<DeviceCommandsUseCase> deviceRepositoryProvider) {
    return new FunctionSetCheckUseCase_Factory(bindingUseCaseProvider, vSaaSAPIsProvider, deviceRepositoryProvider);
  }

  // Lets callers build the use case directly from ready dependencies, bypassing the providers.
  public static FunctionSetCheckUseCase newInstance(BindingUseCase bindingUseCase,
      CloudDelegates vSaaSAPIs, DeviceCommandsUseCase deviceRepository) {
    return new FunctionSetCheckUseCase(bindingUseCase, vSaaSAPIs, deviceRepository);
  }
}
