/*
 * Builds IrisQrCodeViewModel objects from three providers held as fields: get() draws a Context, a
 * BindingUseCase and an AppDatabase, one from each provider, and passes them to newInstance, which
 * calls the constructor. create() does nothing more than wrap the three providers in a new
 * factory.
 */
package com.tutk.hestia.main.deviceadding.iris;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.usecase.BindingUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IrisQrCodeViewModel_Factory implements Factory<IrisQrCodeViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<BindingUseCase> bindingUseCaseProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  /**
   * Only stores the providers; no value is drawn from them until get().
   */
  public IrisQrCodeViewModel_Factory(Provider<Context> contextProvider,
      Provider<BindingUseCase> bindingUseCaseProvider, Provider<AppDatabase> appDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.bindingUseCaseProvider = bindingUseCaseProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public IrisQrCodeViewModel get() {
    // Arguments go in the order context, bindingUseCase, appDatabase to match newInstance, and
    // each call makes a new ViewModel.
    return newInstance(contextProvider.get(), bindingUseCaseProvider.get(), appDatabaseProvider.get());
  }

  public static IrisQrCodeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<BindingUseCase> bindingUseCaseProvider, Provider<AppDatabase> appDatabaseProvider) {
    return new IrisQrCodeViewModel_Factory(contextProvider, bindingUseCaseProvider, appDatabaseProvider);
  }

  public static IrisQrCodeViewModel newInstance(Context context, BindingUseCase bindingUseCase,
      AppDatabase appDatabase) {
    return new IrisQrCodeViewModel(context, bindingUseCase, appDatabase);
  }
}
