/*
 * Assembles a TrackingRepository from five dependencies: a NetworkStateSubject, a CoroutineScope,
 * an IdentityDataSource, and the local and remote TrackingDataSource variants. Each dependency is
 * held as a Provider and resolved only when get runs. The resolved values are then passed to
 * newInstance, which is the single place that calls the repository constructor. create is a static
 * shortcut that builds the factory from the same five providers.
 */
package com.tutk.tutkanalytics.core;

import com.tutk.tutkanalytics.core.id.IdentityDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class TrackingRepository_Factory implements Factory<TrackingRepository> {
  private final Provider<NetworkStateSubject> networkStateSubjectProvider;

  private final Provider<CoroutineScope> trackingScopeProvider;

  /**
   * Holds the IdentityDataSource provider; its value is handed to the repository's token
   * parameter.
   */
  private final Provider<IdentityDataSource> tokenProvider;

  private final Provider<TrackingDataSource.Local> localProvider;

  private final Provider<TrackingDataSource.Remote> remoteProvider;

  public TrackingRepository_Factory(Provider<NetworkStateSubject> networkStateSubjectProvider,
      Provider<CoroutineScope> trackingScopeProvider,
      Provider<IdentityDataSource> tokenProvider,
      Provider<TrackingDataSource.Local> localProvider,
      Provider<TrackingDataSource.Remote> remoteProvider) {
    this.networkStateSubjectProvider = networkStateSubjectProvider;
    this.trackingScopeProvider = trackingScopeProvider;
    this.tokenProvider = tokenProvider;
    this.localProvider = localProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public TrackingRepository get() {
    // Providers are resolved left to right in constructor order, so a provider that throws stops
    // the build before later ones are asked.
    return newInstance(networkStateSubjectProvider.get(), trackingScopeProvider.get(), tokenProvider.get(), localProvider.get(), remoteProvider.get());
  }

  public static TrackingRepository_Factory create(
      Provider<NetworkStateSubject> networkStateSubjectProvider,
      Provider<CoroutineScope> trackingScopeProvider,
      Provider<IdentityDataSource> tokenProvider,
      Provider<TrackingDataSource.Local> localProvider,
      Provider<TrackingDataSource.Remote> remoteProvider) {
    return new TrackingRepository_Factory(networkStateSubjectProvider, trackingScopeProvider, tokenProvider, localProvider, remoteProvider);
  }

  public static TrackingRepository newInstance(NetworkStateSubject networkStateSubject,
      CoroutineScope trackingScope, IdentityDataSource token, TrackingDataSource.Local local,
      TrackingDataSource.Remote remote) {
    return new TrackingRepository(networkStateSubject, trackingScope, token, local, remote);
  }
}
