/*
 * Exposes DeviceCommandsUseCaseImpl under the DeviceCommandsUseCase type. get() obtains the
 * implementation from repositoryProvider and passes it through
 * HausetopiaModule.INSTANCE.provideDeviceDataSource, which returns the interface-typed object
 * after a null check.
 */
package com.tutk.hestia.di;

import com.tutk.hestia.device.DeviceCommandsUseCase;
import com.tutk.hestia.device.DeviceCommandsUseCaseImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HausetopiaModule_ProvideDeviceDataSourceFactory implements Factory<DeviceCommandsUseCase> {
  /**
   * Despite its name, this provider yields a DeviceCommandsUseCaseImpl, not a repository type.
   */
  private final Provider<DeviceCommandsUseCaseImpl> repositoryProvider;

  public HausetopiaModule_ProvideDeviceDataSourceFactory(
      Provider<DeviceCommandsUseCaseImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Each call fetches the implementation again from the provider; this factory stores nothing
   * between calls.
   */
  @Override
  public DeviceCommandsUseCase get() {
    return provideDeviceDataSource(repositoryProvider.get());
  }

  public static HausetopiaModule_ProvideDeviceDataSourceFactory create(
      Provider<DeviceCommandsUseCaseImpl> repositoryProvider) {
    return new HausetopiaModule_ProvideDeviceDataSourceFactory(repositoryProvider);
  }

  public static DeviceCommandsUseCase provideDeviceDataSource(
      DeviceCommandsUseCaseImpl repository) {
    // The module is reached via its static INSTANCE. A null return fails here with
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(HausetopiaModule.INSTANCE.provideDeviceDataSource(repository));
  }
}
