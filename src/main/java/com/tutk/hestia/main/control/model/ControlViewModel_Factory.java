/*
 * Builds ControlViewModel instances for Dagger from a RuleEngineDataSource and a SavedStateHandle.
 * get() reads both providers on each call and passes the values to newInstance, so every call
 * returns a new view model. create() wraps the given providers in a factory.
 */
package com.tutk.hestia.main.control.model;

import androidx.lifecycle.SavedStateHandle;

import com.tutk.hestia.main.scene.model.RuleEngineDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ControlViewModel_Factory implements Factory<ControlViewModel> {
  private final Provider<RuleEngineDataSource> ruleEngineDataSourceProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ControlViewModel_Factory(Provider<RuleEngineDataSource> ruleEngineDataSourceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.ruleEngineDataSourceProvider = ruleEngineDataSourceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ControlViewModel get() {
    // The data source goes first and the SavedStateHandle second, as the constructor expects.
    return newInstance(ruleEngineDataSourceProvider.get(), savedStateHandleProvider.get());
  }

  public static ControlViewModel_Factory create(
      Provider<RuleEngineDataSource> ruleEngineDataSourceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ControlViewModel_Factory(ruleEngineDataSourceProvider, savedStateHandleProvider);
  }

  /**
   * Lets callers build the view model from values they supply, without using providers.
   */
  public static ControlViewModel newInstance(RuleEngineDataSource ruleEngineDataSource,
      SavedStateHandle savedStateHandle) {
    return new ControlViewModel(ruleEngineDataSource, savedStateHandle);
  }
}
