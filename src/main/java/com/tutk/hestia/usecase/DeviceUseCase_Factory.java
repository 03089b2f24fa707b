/*
 * Creates DeviceUseCase objects for Dagger from a CloudDelegates provider and an AppDatabase
 * provider. get() asks each provider for a value, cloud delegates first, and forwards both to
 * newInstance, which invokes the constructor.
 */
package com.tutk.hestia.usecase;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.main.CloudDelegates;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceUseCase_Factory implements Factory<DeviceUseCase> {
  private final Provider<CloudDelegates> cloudDelegatesProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public DeviceUseCase_Factory(Provider<CloudDelegates> cloudDelegatesProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.cloudDelegatesProvider = cloudDelegatesProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  // Every call builds a new DeviceUseCase; the factory keeps no instance between calls.
  @Override
  public DeviceUseCase get() {
    return newInstance(cloudDelegatesProvider.get(), appDatabaseProvider.get());
  }

  // Static equivalent of the constructor, taking the two providers in the same order.
  public static DeviceUseCase_Factory create(Provider<CloudDelegates> cloudDelegatesProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new DeviceUseCase_Factory(cloudDelegatesProvider, appDatabaseProvider);
  }

  public static DeviceUseCase newInstance(CloudDelegates cloudDelegates, AppDatabase appDatabase) {
    return new DeviceUseCase(cloudDelegates, appDatabase);
  }
}
