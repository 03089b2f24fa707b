/*
 * Supplies LiveViewViewModel instances to Dagger from four providers: an Android Context, a
 * GetDevicesUseCase, an AppDatabase and a SavedStateHandle. The constructor and create() only
 * store the providers, so nothing is resolved when the factory is built. get() asks each provider
 * for a value and passes the four values to newInstance, which is the only place that calls the
 * view model constructor.
 */
package com.tutk.hestia.main.liveview;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.usecase.GetDevicesUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LiveViewViewModel_Factory implements Factory<LiveViewViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<GetDevicesUseCase> getDevicesUseCaseProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public LiveViewViewModel_Factory(Provider<Context> contextProvider,
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.getDevicesUseCaseProvider = getDevicesUseCaseProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public LiveViewViewModel get() {
    // Providers are queried left to right, so if one throws, the later ones are never asked and no
    // view model is built.
    return newInstance(contextProvider.get(), getDevicesUseCaseProvider.get(), appDatabaseProvider.get(), savedStateHandleProvider.get());
  }

  public static LiveViewViewModel_Factory create(Provider<Context> contextProvider,
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new LiveViewViewModel_Factory(contextProvider, getDevicesUseCaseProvider, appDatabaseProvider, savedStateHandleProvider);
  }

  /**
   * Callers that already hold the four values can use this directly, without providers. Argument
   * order must stay in step with the constructor.
   */
  public static LiveViewViewModel newInstance(Context context,
      GetDevicesUseCase getDevicesUseCase, AppDatabase appDatabase,
      SavedStateHandle savedStateHandle) {
    return new LiveViewViewModel(context, getDevicesUseCase, appDatabase, savedStateHandle);
  }
}
