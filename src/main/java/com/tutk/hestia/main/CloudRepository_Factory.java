/*
 * Builds CloudRepository instances for Dagger. The constructor stores three providers. Each get()
 * call pulls a Context, a DeviceService and an AppDatabase from them and passes them to
 * newInstance, which calls the CloudRepository constructor.
 */
package com.tutk.hestia.main;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.service.DeviceService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CloudRepository_Factory implements Factory<CloudRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public CloudRepository_Factory(Provider<Context> contextProvider,
      Provider<DeviceService> deviceServiceProvider, Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.deviceServiceProvider = deviceServiceProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public CloudRepository get() {
    // Every call reads all three providers again. Whether the dependencies are shared or fresh
    // therefore depends on how those providers are scoped, not on this factory.
    return newInstance(contextProvider.get(), deviceServiceProvider.get(), appDatabaseProvider.get());
  }

  public static CloudRepository_Factory create(Provider<Context> contextProvider,
      Provider<DeviceService> deviceServiceProvider, Provider<AppDatabase> appDatabaseProvider) {
    return new CloudRepository_Factory(contextProvider, deviceServiceProvider, appDatabaseProvider);
  }

  public static CloudRepository newInstance(Context context, DeviceService deviceService,
      AppDatabase appDatabase) {
    return new CloudRepository(context, deviceService, appDatabase);
  }
}
