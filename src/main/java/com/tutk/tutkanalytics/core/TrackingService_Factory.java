/*
 * Builds a TrackingService from a CoroutineScope, a WorkManager and a TrackingRepository. The
 * factory keeps one Provider per dependency and resolves all three on each get. Each call
 * therefore yields a new service wired to whatever the providers return at that time.
 */
package com.tutk.tutkanalytics.core;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class TrackingService_Factory implements Factory<TrackingService> {
  private final Provider<CoroutineScope> trackingScopeProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<TrackingRepository> repositoryProvider;

  public TrackingService_Factory(Provider<CoroutineScope> trackingScopeProvider,
      Provider<WorkManager> workManagerProvider, Provider<TrackingRepository> repositoryProvider) {
    this.trackingScopeProvider = trackingScopeProvider;
    this.workManagerProvider = workManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TrackingService get() {
    // All three providers are called before the constructor runs, so a failure in any one of them
    // means no service is built.
    return newInstance(trackingScopeProvider.get(), workManagerProvider.get(), repositoryProvider.get());
  }

  public static TrackingService_Factory create(Provider<CoroutineScope> trackingScopeProvider,
      Provider<WorkManager> workManagerProvider, Provider<TrackingRepository> repositoryProvider) {
    return new TrackingService_Factory(trackingScopeProvider, workManagerProvider, repositoryProvider);
  }

  public static TrackingService newInstance(CoroutineScope trackingScope, WorkManager workManager,
      TrackingRepository repository) {
    return new TrackingService(trackingScope, workManager, repository);
  }
}
