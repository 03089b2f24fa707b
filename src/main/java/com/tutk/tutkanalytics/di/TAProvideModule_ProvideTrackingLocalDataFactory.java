/*
 * get() takes a TrackingLocalData from its provider and returns what
 * TAProvideModule.provideTrackingLocalData makes of it, typed as TrackingDataSource.Local.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.tutkanalytics.core.TrackingDataSource;
import com.tutk.tutkanalytics.local.TrackingLocalData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Binds the Room-backed TrackingLocalData as the local event store.
 */
public final class TAProvideModule_ProvideTrackingLocalDataFactory implements Factory<TrackingDataSource.Local> {
  /**
   * Read on every get(); the factory holds nothing else.
   */
  private final Provider<TrackingLocalData> trackingLocalDataProvider;

  public TAProvideModule_ProvideTrackingLocalDataFactory(Provider<TrackingLocalData> trackingLocalDataProvider) {
    this.trackingLocalDataProvider = trackingLocalDataProvider;
  }

  @Override
  public TrackingDataSource.Local get() {
    return provideTrackingLocalData(trackingLocalDataProvider.get());
  }

  /**
   * create only wraps the provider, and each call returns a new factory.
   */
  public static TAProvideModule_ProvideTrackingLocalDataFactory create(Provider<TrackingLocalData> trackingLocalDataProvider) {
    return new TAProvideModule_ProvideTrackingLocalDataFactory(trackingLocalDataProvider);
  }

  public static TrackingDataSource.Local provideTrackingLocalData(TrackingLocalData trackingLocalData) {
    // Throws NullPointerException if the module returns null, so a Local binding obtained here is
    // never null.
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideTrackingLocalData(trackingLocalData));
  }
}
