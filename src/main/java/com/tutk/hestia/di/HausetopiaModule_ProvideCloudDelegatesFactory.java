/*
 * Supplies CloudDelegates. get() takes a CloudRepository from its provider and passes it to
 * provideCloudDelegates, which asks HausetopiaModule.INSTANCE to build the delegates and rejects a
 * null result.
 */
package com.tutk.hestia.di;

import com.tutk.hestia.main.CloudDelegates;
import com.tutk.hestia.main.CloudRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HausetopiaModule_ProvideCloudDelegatesFactory implements Factory<CloudDelegates> {
  private final Provider<CloudRepository> repositoryProvider;

  public HausetopiaModule_ProvideCloudDelegatesFactory(
      Provider<CloudRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * A new module call happens per invocation; whether the repository is shared depends only on its
   * provider.
   */
  @Override
  public CloudDelegates get() {
    return provideCloudDelegates(repositoryProvider.get());
  }

  public static HausetopiaModule_ProvideCloudDelegatesFactory create(
      Provider<CloudRepository> repositoryProvider) {
    return new HausetopiaModule_ProvideCloudDelegatesFactory(repositoryProvider);
  }

  public static CloudDelegates provideCloudDelegates(CloudRepository repository) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so the
    // binding never yields null.
    return Preconditions.checkNotNullFromProvides(HausetopiaModule.INSTANCE.provideCloudDelegates(repository));
  }
}
