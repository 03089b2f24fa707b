/*
 * Builds DeviceListViewModel instances for Dagger by holding one Provider for each constructor
 * dependency and resolving all eight whenever an instance is requested. The static create method
 * wraps the providers in a factory. The get method pulls a value from every provider and hands
 * them to newInstance, which calls the constructor directly. The factory keeps no view model of
 * its own, so each get call yields a new one. Whether the dependencies are shared between view
 * models depends on what each Provider returns.
 */
package com.tutk.hestia.main.devicelist;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.device.DeviceCommandsUseCase;
import com.tutk.hestia.usecase.AuthUseCase;
import com.tutk.hestia.usecase.DeviceUseCase;
import com.tutk.hestia.usecase.FunctionSetCheckUseCase;
import com.tutk.hestia.usecase.GetDevicesUseCase;
import com.tutk.hestia.usecase.VsaasContractUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceListViewModel_Factory implements Factory<DeviceListViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceCommandsUseCase> deviceCommandsUseCaseProvider;

  private final Provider<DeviceUseCase> deviceUseCaseProvider;

  private final Provider<FunctionSetCheckUseCase> functionSetCheckUseCaseProvider;

  private final Provider<GetDevicesUseCase> getDevicesUseCaseProvider;

  private final Provider<VsaasContractUseCase> vsaasContractUseCaseProvider;

  private final Provider<AuthUseCase> authUseCaseProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  /**
   * Only stores the providers, so no dependency is created until get is called.
   */
  public DeviceListViewModel_Factory(Provider<Context> contextProvider,
      Provider<DeviceCommandsUseCase> deviceCommandsUseCaseProvider,
      Provider<DeviceUseCase> deviceUseCaseProvider,
      Provider<FunctionSetCheckUseCase> functionSetCheckUseCaseProvider,
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<VsaasContractUseCase> vsaasContractUseCaseProvider,
      Provider<AuthUseCase> authUseCaseProvider, Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.deviceCommandsUseCaseProvider = deviceCommandsUseCaseProvider;
    this.deviceUseCaseProvider = deviceUseCaseProvider;
    this.functionSetCheckUseCaseProvider = functionSetCheckUseCaseProvider;
    this.getDevicesUseCaseProvider = getDevicesUseCaseProvider;
    this.vsaasContractUseCaseProvider = vsaasContractUseCaseProvider;
    this.authUseCaseProvider = authUseCaseProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DeviceListViewModel get() {
    // Every provider is queried again on each call. The arguments must follow newInstance's
    // parameter order, and since all eight types differ, a reordering fails to compile rather than
    // silently mixing values.
    return newInstance(contextProvider.get(), deviceCommandsUseCaseProvider.get(), deviceUseCaseProvider.get(), functionSetCheckUseCaseProvider.get(), getDevicesUseCaseProvider.get(), vsaasContractUseCaseProvider.get(), authUseCaseProvider.get(), appDatabaseProvider.get());
  }

  public static DeviceListViewModel_Factory create(Provider<Context> contextProvider,
      Provider<DeviceCommandsUseCase> deviceCommandsUseCaseProvider,
      Provider<DeviceUseCase> deviceUseCaseProvider,
      Provider<FunctionSetCheckUseCase> functionSetCheckUseCaseProvider,
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<VsaasContractUseCase> vsaasContractUseCaseProvider,
      Provider<AuthUseCase> authUseCaseProvider, Provider<AppDatabase> appDatabaseProvider) {
    return new DeviceListViewModel_Factory(contextProvider, deviceCommandsUseCaseProvider, deviceUseCaseProvider, functionSetCheckUseCaseProvider, getDevicesUseCaseProvider, vsaasContractUseCaseProvider, authUseCaseProvider, appDatabaseProvider);
  }

  /**
   * Lets callers that already hold resolved dependencies build the view model without any
   * Provider. No null checks are made here, so a null argument reaches the constructor as is.
   */
  public static DeviceListViewModel newInstance(Context context,
      DeviceCommandsUseCase deviceCommandsUseCase, DeviceUseCase deviceUseCase,
      FunctionSetCheckUseCase functionSetCheckUseCase, GetDevicesUseCase getDevicesUseCase,
      VsaasContractUseCase vsaasContractUseCase, AuthUseCase authUseCase,
      AppDatabase appDatabase) {
    return new DeviceListViewModel(context, deviceCommandsUseCase, deviceUseCase, functionSetCheckUseCase, getDevicesUseCase, vsaasContractUseCase, authUseCase, appDatabase);
  }
}
