/*
 * Builds VsaasEventViewModel instances for Dagger. On each call, get takes a Context, a
 * VsaasEventUseCase and a CloudDelegates from three providers and passes them to newInstance,
 * which calls the constructor in that same order. create wraps existing providers in a new
 * factory.
 */
package com.tutk.hestia.main.vsaas.events;

import android.content.Context;

import com.tutk.hestia.main.CloudDelegates;
import com.tutk.hestia.usecase.VsaasEventUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VsaasEventViewModel_Factory implements Factory<VsaasEventViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<VsaasEventUseCase> vsaasEventUseCaseProvider;

  private final Provider<CloudDelegates> cloudDelegatesProvider;

  public VsaasEventViewModel_Factory(Provider<Context> contextProvider,
      Provider<VsaasEventUseCase> vsaasEventUseCaseProvider,
      Provider<CloudDelegates> cloudDelegatesProvider) {
    this.contextProvider = contextProvider;
    this.vsaasEventUseCaseProvider = vsaasEventUseCaseProvider;
    this.cloudDelegatesProvider = cloudDelegatesProvider;
  }

  @Override
  public VsaasEventViewModel get() {
    // Each get call reads all three providers again and stores no result, so two calls can yield
    // two distinct view models unless the providers return shared objects.
    return newInstance(contextProvider.get(), vsaasEventUseCaseProvider.get(), cloudDelegatesProvider.get());
  }

  public static VsaasEventViewModel_Factory create(Provider<Context> contextProvider,
      Provider<VsaasEventUseCase> vsaasEventUseCaseProvider,
      Provider<CloudDelegates> cloudDelegatesProvider) {
    return new VsaasEventViewModel_Factory(contextProvider, vsaasEventUseCaseProvider, cloudDelegatesProvider);
  }

  /**
   * The arguments must be given in the constructor's order of Context, use case, then
   * CloudDelegates.
   */
  public static VsaasEventViewModel newInstance(Context context,
      VsaasEventUseCase vsaasEventUseCase, CloudDelegates cloudDelegates) {
    return new VsaasEventViewModel(context, vsaasEventUseCase, cloudDelegates);
  }
}
