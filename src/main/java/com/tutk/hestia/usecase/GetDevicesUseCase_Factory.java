/*
 * Produces GetDevicesUseCase instances for Dagger. The four providers for Context, CloudDelegates,
 * AuthService and AppDatabase are fixed at construction. Each get() reads one value from each
 * provider in that order, then newInstance passes them straight to the GetDevicesUseCase
 * constructor.
 */
package com.tutk.hestia.usecase;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.main.CloudDelegates;
import com.tutk.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetDevicesUseCase_Factory implements Factory<GetDevicesUseCase> {
  private final Provider<Context> contextProvider;

  // Yields the CloudDelegates handed to newInstance as cloudAPIs.
  private final Provider<CloudDelegates> cloudAPIsProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public GetDevicesUseCase_Factory(Provider<Context> contextProvider,
      Provider<CloudDelegates> cloudAPIsProvider, Provider<AuthService> authServiceProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.cloudAPIsProvider = cloudAPIsProvider;
    this.authServiceProvider = authServiceProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  // No caching: two get() calls give two distinct GetDevicesUseCase objects. A provider that
  // throws stops construction before the constructor runs.
  @Override
  public GetDevicesUseCase get() {
    return newInstance(contextProvider.get(), cloudAPIsProvider.get(), authServiceProvider.get(), appDatabaseProvider.get());
  }

  public static GetDevicesUseCase_Factory create(Provider<Context> contextProvider,
      Provider<CloudDelegates> cloudAPIsProvider, Provider<AuthService> authServiceProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new GetDevicesUseCase_Factory(contextProvider, cloudAPIsProvider, authServiceProvider, appDatabaseProvider);
  }

  // Lets callers build the use case directly from ready dependencies, bypassing the providers.
  public static GetDevicesUseCase newInstance(Context context, CloudDelegates cloudAPIs,
      AuthService authService, AppDatabase appDatabase) {
    return new GetDevicesUseCase(context, cloudAPIs, authService, appDatabase);
  }
}
