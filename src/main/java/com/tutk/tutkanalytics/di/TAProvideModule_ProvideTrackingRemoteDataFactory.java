/*
 * get() takes a TrackingRemoteData from its provider and returns what
 * TAProvideModule.provideTrackingRemoteData makes of it, typed as TrackingDataSource.Remote.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.tutkanalytics.core.TrackingDataSource;
import com.tutk.tutkanalytics.remote.TrackingRemoteData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Binds TrackingRemoteData as the uploader of events.
 */
public final class TAProvideModule_ProvideTrackingRemoteDataFactory implements Factory<TrackingDataSource.Remote> {
  /**
   * Read on every get(); the factory holds nothing else.
   */
  private final Provider<TrackingRemoteData> trackingRemoteDataProvider;

  public TAProvideModule_ProvideTrackingRemoteDataFactory(Provider<TrackingRemoteData> trackingRemoteDataProvider) {
    this.trackingRemoteDataProvider = trackingRemoteDataProvider;
  }

  @Override
  public TrackingDataSource.Remote get() {
    return provideTrackingRemoteData(trackingRemoteDataProvider.get());
  }

  /**
   * create only wraps the provider, and each call returns a new factory.
   */
  public static TAProvideModule_ProvideTrackingRemoteDataFactory create(Provider<TrackingRemoteData> trackingRemoteDataProvider) {
    return new TAProvideModule_ProvideTrackingRemoteDataFactory(trackingRemoteDataProvider);
  }

  public static TrackingDataSource.Remote provideTrackingRemoteData(TrackingRemoteData trackingRemoteData) {
    // Throws NullPointerException if the module returns null, so a Remote binding obtained here is
    // never null.
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideTrackingRemoteData(trackingRemoteData));
  }
}
