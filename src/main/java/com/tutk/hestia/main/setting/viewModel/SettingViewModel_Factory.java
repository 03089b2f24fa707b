/*
 * Supplies SettingViewModel objects to Dagger from four providers: an Android Context,
 * CloudDelegates, a DeviceUseCase and a SavedStateHandle. The constructor and create only store
 * the providers; get resolves all four and passes them to newInstance, which calls the view model
 * constructor in the same argument order.
 */
package com.tutk.hestia.main.setting.viewModel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.tutk.hestia.main.CloudDelegates;
import com.tutk.hestia.usecase.DeviceUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingViewModel_Factory implements Factory<SettingViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<CloudDelegates> cloudDelegatesProvider;

  private final Provider<DeviceUseCase> deviceUseCaseProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Providers are stored as given, and none is queried until get runs.
   */
  public SettingViewModel_Factory(Provider<Context> contextProvider,
      Provider<CloudDelegates> cloudDelegatesProvider,
      Provider<DeviceUseCase> deviceUseCaseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.cloudDelegatesProvider = cloudDelegatesProvider;
    this.deviceUseCaseProvider = deviceUseCaseProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SettingViewModel get() {
    // Providers are read in constructor order, context first, and a new view model is built on
    // every call; if any provider throws, no view model is created.
    return newInstance(contextProvider.get(), cloudDelegatesProvider.get(), deviceUseCaseProvider.get(), savedStateHandleProvider.get());
  }

  public static SettingViewModel_Factory create(Provider<Context> contextProvider,
      Provider<CloudDelegates> cloudDelegatesProvider,
      Provider<DeviceUseCase> deviceUseCaseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SettingViewModel_Factory(contextProvider, cloudDelegatesProvider, deviceUseCaseProvider, savedStateHandleProvider);
  }

  public static SettingViewModel newInstance(Context context, CloudDelegates cloudDelegates,
      DeviceUseCase deviceUseCase, SavedStateHandle savedStateHandle) {
    return new SettingViewModel(context, cloudDelegates, deviceUseCase, savedStateHandle);
  }
}
