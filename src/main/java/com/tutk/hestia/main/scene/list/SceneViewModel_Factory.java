/*
 * Builds SceneViewModel instances for Dagger. The constructor keeps a RuleEngineDataSource
 * provider. Each get call pulls a data source from it and passes that to newInstance, which calls
 * the view model's constructor.
 */
package com.tutk.hestia.main.scene.list;

import com.tutk.hestia.main.scene.model.RuleEngineDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SceneViewModel_Factory implements Factory<SceneViewModel> {
  private final Provider<RuleEngineDataSource> ruleEngineDataSourceProvider;

  public SceneViewModel_Factory(Provider<RuleEngineDataSource> ruleEngineDataSourceProvider) {
    this.ruleEngineDataSourceProvider = ruleEngineDataSourceProvider;
  }

  @Override
  public SceneViewModel get() {
    // A new view model comes back on every call. Whether the data source is shared between them
    // depends on how the provider is scoped.
    return newInstance(ruleEngineDataSourceProvider.get());
  }

  public static SceneViewModel_Factory create(
      Provider<RuleEngineDataSource> ruleEngineDataSourceProvider) {
    return new SceneViewModel_Factory(ruleEngineDataSourceProvider);
  }

  /**
   * Skips the provider, so a caller that already holds a data source can build the view model
   * directly.
   */
  public static SceneViewModel newInstance(RuleEngineDataSource ruleEngineDataSource) {
    return new SceneViewModel(ruleEngineDataSource);
  }
}
