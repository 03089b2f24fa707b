/*
 * get() fetches a CloudFactoryImpl and returns the IdentityStore that
 * CloudProvideModule.provideTrackingLocalData builds from it.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.cloud.CloudFactoryImpl;
import com.tutk.service.IdentityStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Obtains the IdentityStore from the cloud factory fetched on each get, or its fake when there is no factory.
 */
public final class CloudProvideModule_ProvideTrackingLocalDataFactory implements Factory<IdentityStore> {
  private final Provider<CloudFactoryImpl> factoryProvider;

  /**
   * Holds nothing but the provider, so one factory can serve any number of get() calls.
   */
  public CloudProvideModule_ProvideTrackingLocalDataFactory(Provider<CloudFactoryImpl> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public IdentityStore get() {
    return provideTrackingLocalData(factoryProvider.get());
  }

  public static CloudProvideModule_ProvideTrackingLocalDataFactory create(Provider<CloudFactoryImpl> factoryProvider) {
    return new CloudProvideModule_ProvideTrackingLocalDataFactory(factoryProvider);
  }

  public static IdentityStore provideTrackingLocalData(CloudFactoryImpl factory) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(CloudProvideModule.INSTANCE.provideTrackingLocalData(factory));
  }
}
