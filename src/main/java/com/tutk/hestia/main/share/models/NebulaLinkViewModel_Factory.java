/*
 * Builds NebulaLinkViewModel instances for Dagger. The factory holds one provider for a Context
 * and one for a SavedStateHandle. Each get() call takes a value from each provider and passes them
 * to newInstance, which calls the constructor.
 */
package com.tutk.hestia.main.share.models;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NebulaLinkViewModel_Factory implements Factory<NebulaLinkViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public NebulaLinkViewModel_Factory(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public NebulaLinkViewModel get() {
    // Values are fetched in constructor order, and every call constructs a new view model even if
    // the providers hand back shared objects.
    return newInstance(contextProvider.get(), savedStateHandleProvider.get());
  }

  public static NebulaLinkViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new NebulaLinkViewModel_Factory(contextProvider, savedStateHandleProvider);
  }

  /**
   * Static entry point for callers that already hold both values and need no providers.
   */
  public static NebulaLinkViewModel newInstance(Context context, SavedStateHandle savedStateHandle) {
    return new NebulaLinkViewModel(context, savedStateHandle);
  }
}
