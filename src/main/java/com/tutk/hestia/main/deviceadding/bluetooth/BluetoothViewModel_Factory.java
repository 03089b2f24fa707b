/*
 * Makes BluetoothViewModel objects from a Context provider: get() asks applicationProvider for a
 * Context each time and passes it to newInstance, which calls the constructor, and create() only
 * wraps the provider in a new factory.
 */
package com.tutk.hestia.main.deviceadding.bluetooth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothViewModel_Factory implements Factory<BluetoothViewModel> {
  private final Provider<Context> applicationProvider;

  public BluetoothViewModel_Factory(Provider<Context> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BluetoothViewModel get() {
    // Every get() returns a new ViewModel.
    return newInstance(applicationProvider.get());
  }

  public static BluetoothViewModel_Factory create(Provider<Context> applicationProvider) {
    return new BluetoothViewModel_Factory(applicationProvider);
  }

  public static BluetoothViewModel newInstance(Context application) {
    return new BluetoothViewModel(application);
  }
}
