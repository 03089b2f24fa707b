/*
 * Supplies ScheduleMainViewModel from a RuleEngineDataSource. get() reads the data source from its
 * provider and passes it to provideScheduleMainViewModel, which builds the view model through
 * HausetopiaModule.INSTANCE and null-checks the result.
 */
package com.tutk.hestia.di;

import com.tutk.hestia.main.scene.model.RuleEngineDataSource;
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HausetopiaModule_ProvideScheduleMainViewModelFactory implements Factory<ScheduleMainViewModel> {
  private final Provider<RuleEngineDataSource> ruleEngineDataSourceProvider;

  public HausetopiaModule_ProvideScheduleMainViewModelFactory(
      Provider<RuleEngineDataSource> ruleEngineDataSourceProvider) {
    this.ruleEngineDataSourceProvider = ruleEngineDataSourceProvider;
  }

  /**
   * Each call produces the view model through the module again. Any reuse of the data source comes
   * from how its provider behaves, not from this class.
   */
  @Override
  public ScheduleMainViewModel get() {
    return provideScheduleMainViewModel(ruleEngineDataSourceProvider.get());
  }

  public static HausetopiaModule_ProvideScheduleMainViewModelFactory create(
      Provider<RuleEngineDataSource> ruleEngineDataSourceProvider) {
    return new HausetopiaModule_ProvideScheduleMainViewModelFactory(ruleEngineDataSourceProvider);
  }

  public static ScheduleMainViewModel provideScheduleMainViewModel(
      RuleEngineDataSource ruleEngineDataSource) {
    // A null from the module throws NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(HausetopiaModule.INSTANCE.provideScheduleMainViewModel(ruleEngineDataSource));
  }
}
