/*
 * Creates MainViewModel objects for Dagger from four providers held in final fields. get() draws
 * one AuthUseCase, one VsaasBasicUseCase, one VsaasContractUseCase and one AppDatabase, then hands
 * them to newInstance. The argument order there must match the MainViewModel constructor.
 */
package com.tutk.hestia.main;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.usecase.AuthUseCase;
import com.tutk.hestia.usecase.VsaasBasicUseCase;
import com.tutk.hestia.usecase.VsaasContractUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<AuthUseCase> authUseCaseProvider;

  private final Provider<VsaasBasicUseCase> vsaasBasicUseCaseProvider;

  private final Provider<VsaasContractUseCase> vsaasContractUseCaseProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public MainViewModel_Factory(Provider<AuthUseCase> authUseCaseProvider,
      Provider<VsaasBasicUseCase> vsaasBasicUseCaseProvider,
      Provider<VsaasContractUseCase> vsaasContractUseCaseProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.authUseCaseProvider = authUseCaseProvider;
    this.vsaasBasicUseCaseProvider = vsaasBasicUseCaseProvider;
    this.vsaasContractUseCaseProvider = vsaasContractUseCaseProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public MainViewModel get() {
    // Each call reads all four providers again, so repeated get() calls yield distinct
    // MainViewModel instances built from whatever those providers return at that moment.
    return newInstance(authUseCaseProvider.get(), vsaasBasicUseCaseProvider.get(), vsaasContractUseCaseProvider.get(), appDatabaseProvider.get());
  }

  /**
   * Works the same as the constructor. It only stores the providers and calls none of them, so no
   * dependency is created until get() runs.
   */
  public static MainViewModel_Factory create(Provider<AuthUseCase> authUseCaseProvider,
      Provider<VsaasBasicUseCase> vsaasBasicUseCaseProvider,
      Provider<VsaasContractUseCase> vsaasContractUseCaseProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new MainViewModel_Factory(authUseCaseProvider, vsaasBasicUseCaseProvider, vsaasContractUseCaseProvider, appDatabaseProvider);
  }

  /**
   * Skips the providers entirely, so a caller that already holds the four dependencies can build
   * the view model directly.
   */
  public static MainViewModel newInstance(AuthUseCase authUseCase,
      VsaasBasicUseCase vsaasBasicUseCase, VsaasContractUseCase vsaasContractUseCase,
      AppDatabase appDatabase) {
    return new MainViewModel(authUseCase, vsaasBasicUseCase, vsaasContractUseCase, appDatabase);
  }
}
