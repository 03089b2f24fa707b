/*
 * Fills the trackingService field of an existing TrackingServiceInitializer: injectMembers fetches
 * one ITrackingService from the provider and assigns it through injectTrackingService.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.tutkanalytics.core.ITrackingService;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Sets the tracking service on an initializer that App Startup has already built.
 */
public final class TrackingServiceInitializer_MembersInjector implements MembersInjector<TrackingServiceInitializer> {
  private final Provider<ITrackingService> trackingServiceProvider;

  public TrackingServiceInitializer_MembersInjector(
      Provider<ITrackingService> trackingServiceProvider) {
    this.trackingServiceProvider = trackingServiceProvider;
  }

  public static MembersInjector<TrackingServiceInitializer> create(
      Provider<ITrackingService> trackingServiceProvider) {
    return new TrackingServiceInitializer_MembersInjector(trackingServiceProvider);
  }

  @Override
  public void injectMembers(TrackingServiceInitializer instance) {
    // Each call fetches from the provider again, so injecting twice may assign a different service
    // unless the provider returns the same one.
    injectTrackingService(instance, trackingServiceProvider.get());
  }

  public static void injectTrackingService(TrackingServiceInitializer instance,
      ITrackingService trackingService) {
    // A direct field write, so trackingService must not be private in TrackingServiceInitializer.
    instance.trackingService = trackingService;
  }
}
