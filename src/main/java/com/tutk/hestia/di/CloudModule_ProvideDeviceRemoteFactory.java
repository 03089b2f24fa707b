/*
 * Supplies the DeviceService binding. get() fetches a CloudFactoryImpl from its provider and hands
 * it, with the held CloudModule instance, to provideDeviceRemote. That method calls the module and
 * rejects a null result.
 */
package com.tutk.hestia.di;

import com.tutk.cloud.CloudFactoryImpl;
import com.tutk.service.DeviceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CloudModule_ProvideDeviceRemoteFactory implements Factory<DeviceService> {
  /**
   * The module whose instance method provideDeviceRemote is invoked. It is dereferenced on every
   * get(), so it must not be null.
   */
  private final CloudModule module;

  private final Provider<CloudFactoryImpl> factoryProvider;

  public CloudModule_ProvideDeviceRemoteFactory(CloudModule module,
      Provider<CloudFactoryImpl> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Nothing is cached here: each call reads the provider again and re-invokes the module method.
   */
  @Override
  public DeviceService get() {
    return provideDeviceRemote(module, factoryProvider.get());
  }

  public static CloudModule_ProvideDeviceRemoteFactory create(CloudModule module,
      Provider<CloudFactoryImpl> factoryProvider) {
    return new CloudModule_ProvideDeviceRemoteFactory(module, factoryProvider);
  }

  public static DeviceService provideDeviceRemote(CloudModule instance, CloudFactoryImpl factory) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a
    // missing service fails here instead of later at the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceRemote(factory));
  }
}
