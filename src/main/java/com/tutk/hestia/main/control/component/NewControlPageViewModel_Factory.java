/*
 * Builds NewControlPageViewModel instances for Dagger. The constructor stores four providers:
 * Context, DeviceUseCase, CloudDelegates and SavedStateHandle. get() reads one value from each of
 * them, in that order, and passes the values to newInstance, which calls the view model
 * constructor. create() builds the factory from given providers, and newInstance lets callers
 * supply the values directly.
 */
package com.tutk.hestia.main.control.component;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.tutk.hestia.main.CloudDelegates;
import com.tutk.hestia.usecase.DeviceUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NewControlPageViewModel_Factory implements Factory<NewControlPageViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceUseCase> deviceUseCaseProvider;

  /**
   * Supplies the CloudDelegates passed as the third constructor argument.
   */
  private final Provider<CloudDelegates> vSaaSDelegatesProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public NewControlPageViewModel_Factory(Provider<Context> contextProvider,
      Provider<DeviceUseCase> deviceUseCaseProvider,
      Provider<CloudDelegates> vSaaSDelegatesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.deviceUseCaseProvider = deviceUseCaseProvider;
    this.vSaaSDelegatesProvider = vSaaSDelegatesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public NewControlPageViewModel get() {
    // Every provider is read on each call, so each get() returns a new view model. The argument
    // order must match the view model constructor.
    return newInstance(contextProvider.get(), deviceUseCaseProvider.get(), vSaaSDelegatesProvider.get(), savedStateHandleProvider.get());
  }

  public static NewControlPageViewModel_Factory create(Provider<Context> contextProvider,
      Provider<DeviceUseCase> deviceUseCaseProvider,
      Provider<CloudDelegates> vSaaSDelegatesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new NewControlPageViewModel_Factory(contextProvider, deviceUseCaseProvider, vSaaSDelegatesProvider, savedStateHandleProvider);
  }

  /**
   * The order of the parameters is the same as in the view model constructor.
   */
  public static NewControlPageViewModel newInstance(Context context,
      DeviceUseCase deviceUseCase, CloudDelegates vSaaSDelegates,
      SavedStateHandle savedStateHandle) {
    return new NewControlPageViewModel(context, deviceUseCase, vSaaSDelegates, savedStateHandle);
  }
}
