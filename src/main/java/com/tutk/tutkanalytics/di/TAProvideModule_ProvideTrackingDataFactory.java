/*
 * Builds a TrackingDataSource from three inputs. get() pulls a TrackingRepository, an
 * IdentityDataSource and a TrackingDataSource.Remote from their providers and passes all three to
 * TAProvideModule.provideTrackingData.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.tutkanalytics.core.TrackingDataSource;
import com.tutk.tutkanalytics.core.TrackingRepository;
import com.tutk.tutkanalytics.core.id.IdentityDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Hands out the repository after pointing it at the identity source and remote given with this get().
 */
public final class TAProvideModule_ProvideTrackingDataFactory implements Factory<TrackingDataSource> {
  /**
   * The providers are read in declaration order, each once per get(): repository, then identity
   * source, then remote.
   */
  private final Provider<TrackingRepository> trackingRepositoryProvider;

  private final Provider<IdentityDataSource> latestIdentityDataSourceProvider;

  private final Provider<TrackingDataSource.Remote> latestRemoteApiProvider;

  public TAProvideModule_ProvideTrackingDataFactory(Provider<TrackingRepository> trackingRepositoryProvider, Provider<IdentityDataSource> latestIdentityDataSourceProvider, Provider<TrackingDataSource.Remote> latestRemoteApiProvider) {
    this.trackingRepositoryProvider = trackingRepositoryProvider;
    this.latestIdentityDataSourceProvider = latestIdentityDataSourceProvider;
    this.latestRemoteApiProvider = latestRemoteApiProvider;
  }

  @Override
  public TrackingDataSource get() {
    // Each get() passes freshly fetched values, so a provider that returns a different
    // IdentityDataSource or Remote over time is picked up on the next call.
    return provideTrackingData(trackingRepositoryProvider.get(), latestIdentityDataSourceProvider.get(), latestRemoteApiProvider.get());
  }

  /**
   * create only stores the providers; nothing is fetched until get().
   */
  public static TAProvideModule_ProvideTrackingDataFactory create(Provider<TrackingRepository> trackingRepositoryProvider, Provider<IdentityDataSource> latestIdentityDataSourceProvider, Provider<TrackingDataSource.Remote> latestRemoteApiProvider) {
    return new TAProvideModule_ProvideTrackingDataFactory(trackingRepositoryProvider, latestIdentityDataSourceProvider, latestRemoteApiProvider);
  }

  public static TrackingDataSource provideTrackingData(TrackingRepository trackingRepository, IdentityDataSource latestIdentityDataSource, TrackingDataSource.Remote latestRemoteApi) {
    // A null TrackingDataSource from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideTrackingData(trackingRepository, latestIdentityDataSource, latestRemoteApi));
  }
}
