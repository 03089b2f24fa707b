/*
 * Supplies ShareService. get() obtains a CloudFactoryImpl from the provider, then
 * provideShareService calls the stored CloudModule's method with it and null-checks the result
 * before returning.
 */
package com.tutk.hestia.di;

import com.tutk.cloud.CloudFactoryImpl;
import com.tutk.service.ShareService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CloudModule_ProvideShareServiceFactory implements Factory<ShareService> {
  /**
   * Held module instance. Its provideShareService is an instance method, so this reference is
   * needed on each get().
   */
  private final CloudModule module;

  private final Provider<CloudFactoryImpl> factoryProvider;

  public CloudModule_ProvideShareServiceFactory(CloudModule module,
      Provider<CloudFactoryImpl> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Each call asks the provider again and calls the module again; this class keeps no result.
   */
  @Override
  public ShareService get() {
    return provideShareService(module, factoryProvider.get());
  }

  public static CloudModule_ProvideShareServiceFactory create(CloudModule module,
      Provider<CloudFactoryImpl> factoryProvider) {
    return new CloudModule_ProvideShareServiceFactory(module, factoryProvider);
  }

  public static ShareService provideShareService(CloudModule instance, CloudFactoryImpl factory) {
    // A null from the module triggers NullPointerException here, keeping null out of the graph.
    return Preconditions.checkNotNullFromProvides(instance.provideShareService(factory));
  }
}
