/*
 * Creates IdentityRecordRepository objects from an IdentityDao and an IdentityStore. Each is taken
 * from its Provider when get is called and passed to newInstance, which holds the one constructor
 * call; create builds the factory from the two providers.
 */
package com.tutk.tutkanalytics.core.id;

import com.tutk.service.IdentityStore;
import com.tutk.tutkanalytics.local.IdentityDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentityRecordRepository_Factory implements Factory<IdentityRecordRepository> {
  private final Provider<IdentityDao> identityDaoProvider;

  /**
   * This provider yields an IdentityStore, which becomes the repository's token argument.
   */
  private final Provider<IdentityStore> tokenProvider;

  public IdentityRecordRepository_Factory(Provider<IdentityDao> identityDaoProvider,
      Provider<IdentityStore> tokenProvider) {
    this.identityDaoProvider = identityDaoProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public IdentityRecordRepository get() {
    return newInstance(identityDaoProvider.get(), tokenProvider.get());
  }

  public static IdentityRecordRepository_Factory create(
      Provider<IdentityDao> identityDaoProvider, Provider<IdentityStore> tokenProvider) {
    return new IdentityRecordRepository_Factory(identityDaoProvider, tokenProvider);
  }

  public static IdentityRecordRepository newInstance(IdentityDao identityDao,
      IdentityStore token) {
    return new IdentityRecordRepository(identityDao, token);
  }
}
