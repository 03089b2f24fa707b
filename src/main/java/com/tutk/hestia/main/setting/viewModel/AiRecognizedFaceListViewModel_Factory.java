/*
 * Supplies AiRecognizedFaceListViewModel objects to Dagger, building each from a SavedStateHandle
 * taken from the stored provider; create wraps a provider, and newInstance constructs the view
 * model directly.
 */
package com.tutk.hestia.main.setting.viewModel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AiRecognizedFaceListViewModel_Factory implements Factory<AiRecognizedFaceListViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AiRecognizedFaceListViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AiRecognizedFaceListViewModel get() {
    // The handle is fetched anew on each call, and each call builds a separate view model.
    return newInstance(savedStateHandleProvider.get());
  }

  public static AiRecognizedFaceListViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AiRecognizedFaceListViewModel_Factory(savedStateHandleProvider);
  }

  public static AiRecognizedFaceListViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new AiRecognizedFaceListViewModel(savedStateHandle);
  }
}
