/*
 * Builds a DeviceCommandsUseCaseImpl from an AppDatabase. get() pulls the database from the held
 * provider and passes it to newInstance, which calls the constructor directly.
 */
package com.tutk.hestia.device;

import com.tutk.hestia.dao.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceCommandsUseCaseImpl_Factory implements Factory<DeviceCommandsUseCaseImpl> {
  private final Provider<AppDatabase> appDatabaaseProvider;

  public DeviceCommandsUseCaseImpl_Factory(Provider<AppDatabase> appDatabaaseProvider) {
    this.appDatabaaseProvider = appDatabaaseProvider;
  }

  /**
   * A new DeviceCommandsUseCaseImpl is made on every call. The AppDatabase is reused only if its
   * provider returns the same object each time.
   */
  @Override
  public DeviceCommandsUseCaseImpl get() {
    return newInstance(appDatabaaseProvider.get());
  }

  public static DeviceCommandsUseCaseImpl_Factory create(
      Provider<AppDatabase> appDatabaaseProvider) {
    return new DeviceCommandsUseCaseImpl_Factory(appDatabaaseProvider);
  }

  /**
   * Static, so callers that already have an AppDatabase can build the instance without a provider.
   */
  public static DeviceCommandsUseCaseImpl newInstance(AppDatabase appDatabaase) {
    return new DeviceCommandsUseCaseImpl(appDatabaase);
  }
}
