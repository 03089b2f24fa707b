/*
 * Assembles an ITrackingService from three inputs: get() fetches a CoroutineScope, a WorkManager
 * and a TrackingRepository, in that order, and hands them to TAProvideModule.provideRootService.
 */
package com.tutk.tutkanalytics.di;

import androidx.work.WorkManager;
import com.tutk.tutkanalytics.core.ITrackingService;
import com.tutk.tutkanalytics.core.TrackingRepository;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the tracking service, which the module registers with TutkAnalytics as it is built.
 */
public final class TAProvideModule_ProvideRootServiceFactory implements Factory<ITrackingService> {
  /**
   * Each of the three providers is called once per get(), and the factory keeps no instance of its
   * own.
   */
  private final Provider<CoroutineScope> trackingScopeProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<TrackingRepository> repositoryProvider;

  public TAProvideModule_ProvideRootServiceFactory(Provider<CoroutineScope> trackingScopeProvider, Provider<WorkManager> workManagerProvider, Provider<TrackingRepository> repositoryProvider) {
    this.trackingScopeProvider = trackingScopeProvider;
    this.workManagerProvider = workManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ITrackingService get() {
    // Calling get() on this factory directly runs provideRootService again each time, along with
    // whatever side effects that module method has.
    return provideRootService(trackingScopeProvider.get(), workManagerProvider.get(), repositoryProvider.get());
  }

  public static TAProvideModule_ProvideRootServiceFactory create(Provider<CoroutineScope> trackingScopeProvider, Provider<WorkManager> workManagerProvider, Provider<TrackingRepository> repositoryProvider) {
    return new TAProvideModule_ProvideRootServiceFactory(trackingScopeProvider, workManagerProvider, repositoryProvider);
  }

  /**
   * Static form for callers that already hold the three values; a null result throws
   * NullPointerException.
   */
  public static ITrackingService provideRootService(CoroutineScope trackingScope, WorkManager workManager, TrackingRepository repository) {
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideRootService(trackingScope, workManager, repository));
  }
}
