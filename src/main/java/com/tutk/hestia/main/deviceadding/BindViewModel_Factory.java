/*
 * Creates BindViewModel objects on demand: get() draws a BindingUseCase from the stored provider
 * and passes it to newInstance, which runs the constructor, while create() merely wraps a provider
 * in a new factory.
 */
package com.tutk.hestia.main.deviceadding;

import com.tutk.hestia.usecase.BindingUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BindViewModel_Factory implements Factory<BindViewModel> {
  private final Provider<BindingUseCase> bindingUseCaseProvider;

  public BindViewModel_Factory(Provider<BindingUseCase> bindingUseCaseProvider) {
    this.bindingUseCaseProvider = bindingUseCaseProvider;
  }

  @Override
  public BindViewModel get() {
    // Each call builds a separate BindViewModel.
    return newInstance(bindingUseCaseProvider.get());
  }

  public static BindViewModel_Factory create(Provider<BindingUseCase> bindingUseCaseProvider) {
    return new BindViewModel_Factory(bindingUseCaseProvider);
  }

  public static BindViewModel newInstance(BindingUseCase bindingUseCase) {
    return new BindViewModel(bindingUseCase);
  }
}
