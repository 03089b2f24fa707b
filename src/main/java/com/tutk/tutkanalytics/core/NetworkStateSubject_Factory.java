/*
 * Supplies NetworkStateSubject objects to the dependency graph by wrapping a Provider of
 * ConnectivityManager; create wraps a provider, and newInstance builds a subject directly from a
 * ready ConnectivityManager.
 */
package com.tutk.tutkanalytics.core;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkStateSubject_Factory implements Factory<NetworkStateSubject> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public NetworkStateSubject_Factory(Provider<ConnectivityManager> connectivityManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public NetworkStateSubject get() {
    // Each get constructs a new NetworkStateSubject; whether the ConnectivityManager is shared
    // between them depends on the provider.
    return newInstance(connectivityManagerProvider.get());
  }

  public static NetworkStateSubject_Factory create(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new NetworkStateSubject_Factory(connectivityManagerProvider);
  }

  public static NetworkStateSubject newInstance(ConnectivityManager connectivityManager) {
    return new NetworkStateSubject(connectivityManager);
  }
}
