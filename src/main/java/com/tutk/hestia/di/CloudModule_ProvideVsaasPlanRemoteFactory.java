/*
 * Supplies PlanService. get() reads a CloudFactoryImpl from the provider and gives it, together
 * with the held CloudModule, to provideVsaasPlanRemote, which calls the module and checks the
 * result is non-null.
 */
package com.tutk.hestia.di;

import com.tutk.cloud.CloudFactoryImpl;
import com.tutk.service.PlanService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CloudModule_ProvideVsaasPlanRemoteFactory implements Factory<PlanService> {
  /**
   * Module whose instance method provideVsaasPlanRemote is called; it is needed on every get().
   */
  private final CloudModule module;

  private final Provider<CloudFactoryImpl> factoryProvider;

  public CloudModule_ProvideVsaasPlanRemoteFactory(CloudModule module,
      Provider<CloudFactoryImpl> factoryProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Each call re-reads the provider and re-invokes the module; nothing is stored between calls.
   */
  @Override
  public PlanService get() {
    return provideVsaasPlanRemote(module, factoryProvider.get());
  }

  public static CloudModule_ProvideVsaasPlanRemoteFactory create(CloudModule module,
      Provider<CloudFactoryImpl> factoryProvider) {
    return new CloudModule_ProvideVsaasPlanRemoteFactory(module, factoryProvider);
  }

  public static PlanService provideVsaasPlanRemote(CloudModule instance, CloudFactoryImpl factory) {
    // A null from the module raises NullPointerException here instead of injecting null.
    return Preconditions.checkNotNullFromProvides(instance.provideVsaasPlanRemote(factory));
  }
}
