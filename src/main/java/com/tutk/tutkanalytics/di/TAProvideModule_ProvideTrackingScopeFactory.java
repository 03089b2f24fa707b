package com.tutk.tutkanalytics.di;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A new IO scope on each get; the component keeps one (the module method is @Singleton).
 */
public final class TAProvideModule_ProvideTrackingScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideTrackingScope();
  }

  public static TAProvideModule_ProvideTrackingScopeFactory create() {
    // With no dependencies, one shared factory instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideTrackingScope() {
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideTrackingScope());
  }

  /**
   * The holder delays building that instance until create is first called. JVM class
   * initialization makes sure it is built only once.
   */
  private static final class InstanceHolder {
    private static final TAProvideModule_ProvideTrackingScopeFactory INSTANCE = new TAProvideModule_ProvideTrackingScopeFactory();
  }
}
