/*
 * Produces APModeViewModel objects: get() fetches a Context from applicationProvider on every call
 * and hands it to newInstance, which invokes the constructor; create() just builds a factory
 * around a given provider.
 */
package com.tutk.hestia.main.deviceadding.apmode;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class APModeViewModel_Factory implements Factory<APModeViewModel> {
  private final Provider<Context> applicationProvider;

  public APModeViewModel_Factory(Provider<Context> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public APModeViewModel get() {
    // A new ViewModel per get() call.
    return newInstance(applicationProvider.get());
  }

  public static APModeViewModel_Factory create(Provider<Context> applicationProvider) {
    return new APModeViewModel_Factory(applicationProvider);
  }

  public static APModeViewModel newInstance(Context application) {
    return new APModeViewModel(application);
  }
}
