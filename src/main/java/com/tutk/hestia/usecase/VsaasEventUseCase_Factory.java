/*
 * Supplies VsaasEventUseCase instances through Dagger's Factory interface. Providers for Context,
 * CloudDelegates, EventService and AppDatabase are stored by the constructor or by create. Each
 * get() pulls one value from each provider in that order and passes them to newInstance, which
 * runs the VsaasEventUseCase constructor.
 */
package com.tutk.hestia.usecase;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.main.CloudDelegates;
import com.tutk.service.EventService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VsaasEventUseCase_Factory implements Factory<VsaasEventUseCase> {
  private final Provider<Context> contextProvider;

  // Supplies the CloudDelegates passed to newInstance as cloudDelegates.
  private final Provider<CloudDelegates> cloudDelegatesProvider;

  private final Provider<EventService> eventServiceProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public VsaasEventUseCase_Factory(Provider<Context> contextProvider,
      Provider<CloudDelegates> cloudDelegatesProvider,
      Provider<EventService> eventServiceProvider, Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.cloudDelegatesProvider = cloudDelegatesProvider;
    this.eventServiceProvider = eventServiceProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  // Argument order here must match newInstance's parameters. The four types differ, so a
  // reordering would fail to compile rather than mix up values.
  @Override
  public VsaasEventUseCase get() {
    return newInstance(contextProvider.get(), cloudDelegatesProvider.get(), eventServiceProvider.get(), appDatabaseProvider.get());
  }

  public static VsaasEventUseCase_Factory create(Provider<Context> contextProvider,
      Provider<CloudDelegates> cloudDelegatesProvider,
      Provider<EventService> eventServiceProvider, Provider<AppDatabase> appDatabaseProvider) {
    return new VsaasEventUseCase_Factory(contextProvider, cloudDelegatesProvider, eventServiceProvider, appDatabaseProvider);
  }

  // Also callable directly with dependencies already in hand, skipping the providers entirely.
  public static VsaasEventUseCase newInstance(Context context, CloudDelegates cloudDelegates,
      EventService eventService, AppDatabase appDatabase) {
    return new VsaasEventUseCase(context, cloudDelegates, eventService, appDatabase);
  }
}
