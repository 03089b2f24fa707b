/*
 * Dagger factory that turns a CloudFactoryImpl provider into an AuthService: get() pulls the
 * factory and hands it to the static provideAuthRepository, which callers can also use directly
 * when they already hold a factory.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.cloud.CloudFactoryImpl;
import com.tutk.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Obtains the AuthService from the cloud factory fetched on each get, or its fake when there is no factory.
 */
public final class CloudProvideModule_ProvideAuthRepositoryFactory implements Factory<AuthService> {
  private final Provider<CloudFactoryImpl> factoryProvider;

  public CloudProvideModule_ProvideAuthRepositoryFactory(Provider<CloudFactoryImpl> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public AuthService get() {
    // Nothing is cached here, so each get() asks the module again.
    return provideAuthRepository(factoryProvider.get());
  }

  public static CloudProvideModule_ProvideAuthRepositoryFactory create(Provider<CloudFactoryImpl> factoryProvider) {
    return new CloudProvideModule_ProvideAuthRepositoryFactory(factoryProvider);
  }

  public static AuthService provideAuthRepository(CloudFactoryImpl factory) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so no
    // caller receives a null AuthService.
    return Preconditions.checkNotNullFromProvides(CloudProvideModule.INSTANCE.provideAuthRepository(factory));
  }
}
