/*
 * Supplies BindingUseCase instances through Dagger's Factory interface. Four providers are stored
 * once. get() reads Context, CloudDelegates, DeviceService and AppDatabase from them in that order
 * and passes them to newInstance, which calls the BindingUseCase constructor, so each get() yields
 * a new object.
 */
package com.tutk.hestia.usecase;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.main.CloudDelegates;
import com.tutk.service.DeviceService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BindingUseCase_Factory implements Factory<BindingUseCase> {
  private final Provider<Context> contextProvider;

  // Supplies the CloudDelegates value that newInstance receives as its cloudAPIs argument.
  private final Provider<CloudDelegates> cloudAPIsProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public BindingUseCase_Factory(Provider<Context> contextProvider,
      Provider<CloudDelegates> cloudAPIsProvider, Provider<DeviceService> deviceServiceProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.cloudAPIsProvider = cloudAPIsProvider;
    this.deviceServiceProvider = deviceServiceProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  // Nothing is checked or cached here: if a provider throws, the exception propagates and no
  // BindingUseCase is built.
  @Override
  public BindingUseCase get() {
    return newInstance(contextProvider.get(), cloudAPIsProvider.get(), deviceServiceProvider.get(), appDatabaseProvider.get());
  }

  public static BindingUseCase_Factory create(Provider<Context> contextProvider,
      Provider<CloudDelegates> cloudAPIsProvider, Provider<DeviceService> deviceServiceProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new BindingUseCase_Factory(contextProvider, cloudAPIsProvider, deviceServiceProvider, appDatabaseProvider);
  }

  // Usable without any provider when the four dependencies are already in hand.
  public static BindingUseCase newInstance(Context context, CloudDelegates cloudAPIs,
      DeviceService deviceService, AppDatabase appDatabase) {
    return new BindingUseCase(context, cloudAPIs, deviceService, appDatabase);
  }
}
