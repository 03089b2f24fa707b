/*
 * Exposes a RuleEngineRepository as a RuleEngineDataSource. get() pulls the repository from its
 * provider and passes it to provideRuleEngin, which calls HausetopiaModule.INSTANCE and refuses a
 * null result.
 */
package com.tutk.hestia.di;

import com.tutk.hestia.main.scene.model.RuleEngineDataSource;
import com.tutk.hestia.main.scene.model.RuleEngineRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HausetopiaModule_ProvideRuleEnginFactory implements Factory<RuleEngineDataSource> {
  private final Provider<RuleEngineRepository> repositoryProvider;

  public HausetopiaModule_ProvideRuleEnginFactory(
      Provider<RuleEngineRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Nothing is cached: every call re-reads the repository provider and invokes the module again.
   */
  @Override
  public RuleEngineDataSource get() {
    return provideRuleEngin(repositoryProvider.get());
  }

  public static HausetopiaModule_ProvideRuleEnginFactory create(
      Provider<RuleEngineRepository> repositoryProvider) {
    return new HausetopiaModule_ProvideRuleEnginFactory(repositoryProvider);
  }

  public static RuleEngineDataSource provideRuleEngin(RuleEngineRepository repository) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException at provision
    // time.
    return Preconditions.checkNotNullFromProvides(HausetopiaModule.INSTANCE.provideRuleEngin(repository));
  }
}
