/*
 * Combines an IdentityStore and an IdentityDao into an IdentityDataSource. get() takes one value
 * from each provider, in that order, and passes both through the static method to the module's
 * provideIdentityData.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.service.IdentityStore;
import com.tutk.tutkanalytics.core.id.IdentityDataSource;
import com.tutk.tutkanalytics.local.IdentityDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * CloudProvideModule is a singleton object, so no module instance is held here; every get builds a new repository.
 */
public final class CloudProvideModule_ProvideIdentityDataFactory implements Factory<IdentityDataSource> {
  /**
   * Both providers are only stored by the constructor and are queried on every get().
   */
  private final Provider<IdentityStore> localProvider;

  private final Provider<IdentityDao> identityDaoProvider;

  public CloudProvideModule_ProvideIdentityDataFactory(Provider<IdentityStore> localProvider, Provider<IdentityDao> identityDaoProvider) {
    this.localProvider = localProvider;
    this.identityDaoProvider = identityDaoProvider;
  }

  @Override
  public IdentityDataSource get() {
    return provideIdentityData(localProvider.get(), identityDaoProvider.get());
  }

  public static CloudProvideModule_ProvideIdentityDataFactory create(Provider<IdentityStore> localProvider, Provider<IdentityDao> identityDaoProvider) {
    return new CloudProvideModule_ProvideIdentityDataFactory(localProvider, identityDaoProvider);
  }

  /**
   * Usable without a factory instance; a null from the module fails here with NullPointerException
   * instead of reaching the injection site.
   */
  public static IdentityDataSource provideIdentityData(IdentityStore local, IdentityDao identityDao) {
    return Preconditions.checkNotNullFromProvides(CloudProvideModule.INSTANCE.provideIdentityData(local, identityDao));
  }
}
