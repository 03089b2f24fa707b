/*
 * Supplies EventService. get() takes a CloudFactoryImpl from its provider and passes it, with the
 * stored CloudModule, to provideVsaasEventRemote. That method invokes the module and refuses a
 * null return.
 */
package com.tutk.hestia.di;

import com.tutk.cloud.CloudFactoryImpl;
import com.tutk.service.EventService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CloudModule_ProvideVsaasEventRemoteFactory implements Factory<EventService> {
  /**
   * CloudModule instance whose provideVsaasEventRemote method produces the service; it is used on
   * every get().
   */
  private final CloudModule module;

  private final Provider<CloudFactoryImpl> factoryProvider;

  public CloudModule_ProvideVsaasEventRemoteFactory(CloudModule module,
      Provider<CloudFactoryImpl> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  /**
   * No caching: a fresh module call happens per invocation, with whatever CloudFactoryImpl the
   * provider returns at that moment.
   */
  @Override
  public EventService get() {
    return provideVsaasEventRemote(module, factoryProvider.get());
  }

  public static CloudModule_ProvideVsaasEventRemoteFactory create(CloudModule module,
      Provider<CloudFactoryImpl> factoryProvider) {
    return new CloudModule_ProvideVsaasEventRemoteFactory(module, factoryProvider);
  }

  public static EventService provideVsaasEventRemote(CloudModule instance,
      CloudFactoryImpl factory) {
    // Throws NullPointerException when the module yields null, so the failure surfaces at
    // provision time.
    return Preconditions.checkNotNullFromProvides(instance.provideVsaasEventRemote(factory));
  }
}
