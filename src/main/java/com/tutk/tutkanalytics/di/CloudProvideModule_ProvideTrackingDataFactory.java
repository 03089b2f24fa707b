/*
 * Supplies TrackingService: get() fetches a CloudFactoryImpl and passes it through
 * provideTrackingData to CloudProvideModule.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.cloud.CloudFactoryImpl;
import com.tutk.service.TrackingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Obtains the TrackingService from the cloud factory fetched on each get, or its fake when there is no factory.
 */
public final class CloudProvideModule_ProvideTrackingDataFactory implements Factory<TrackingService> {
  private final Provider<CloudFactoryImpl> factoryProvider;

  public CloudProvideModule_ProvideTrackingDataFactory(Provider<CloudFactoryImpl> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public TrackingService get() {
    return provideTrackingData(factoryProvider.get());
  }

  /**
   * create only wraps the provider; nothing is fetched until get().
   */
  public static CloudProvideModule_ProvideTrackingDataFactory create(Provider<CloudFactoryImpl> factoryProvider) {
    return new CloudProvideModule_ProvideTrackingDataFactory(factoryProvider);
  }

  public static TrackingService provideTrackingData(CloudFactoryImpl factory) {
    // A null TrackingService from the module becomes a NullPointerException here rather than a
    // later failure at the caller.
    return Preconditions.checkNotNullFromProvides(CloudProvideModule.INSTANCE.provideTrackingData(factory));
  }
}
