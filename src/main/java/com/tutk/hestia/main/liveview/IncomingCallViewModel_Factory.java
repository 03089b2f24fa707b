/*
 * Builds IncomingCallViewModel instances for Dagger from a single SavedStateHandle provider.
 * create() and the constructor only store that provider. Nothing is resolved until get() runs.
 */
package com.tutk.hestia.main.liveview;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IncomingCallViewModel_Factory implements Factory<IncomingCallViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public IncomingCallViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public IncomingCallViewModel get() {
    // Each call asks the provider for a handle and builds a new view model through newInstance.
    return newInstance(savedStateHandleProvider.get());
  }

  public static IncomingCallViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new IncomingCallViewModel_Factory(savedStateHandleProvider);
  }

  public static IncomingCallViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new IncomingCallViewModel(savedStateHandle);
  }
}
