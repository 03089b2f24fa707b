/*
 * Supplies ScheduleMainViewModel objects to Dagger from a RuleEngineDataSource provider; get
 * resolves the data source and passes it to newInstance, while create and the constructor only
 * store the provider.
 */
package com.tutk.hestia.main.scene.model;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScheduleMainViewModel_Factory implements Factory<ScheduleMainViewModel> {
  private final Provider<RuleEngineDataSource> ruleEngineDataSourceProvider;

  public ScheduleMainViewModel_Factory(
      Provider<RuleEngineDataSource> ruleEngineDataSourceProvider) {
    this.ruleEngineDataSourceProvider = ruleEngineDataSourceProvider;
  }

  @Override
  public ScheduleMainViewModel get() {
    // Nothing is resolved until get runs, so every call constructs a separate view model.
    return newInstance(ruleEngineDataSourceProvider.get());
  }

  public static ScheduleMainViewModel_Factory create(
      Provider<RuleEngineDataSource> ruleEngineDataSourceProvider) {
    return new ScheduleMainViewModel_Factory(ruleEngineDataSourceProvider);
  }

  public static ScheduleMainViewModel newInstance(RuleEngineDataSource ruleEngineDataSource) {
    return new ScheduleMainViewModel(ruleEngineDataSource);
  }
}
