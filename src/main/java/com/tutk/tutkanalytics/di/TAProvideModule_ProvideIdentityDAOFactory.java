/*
 * get() passes the TADatabase provider's value through the static provideIdentityDAO to
 * TAProvideModule and returns the IdentityDao it yields.
 */
package com.tutk.tutkanalytics.di;

import com.tutk.tutkanalytics.local.IdentityDao;
import com.tutk.tutkanalytics.local.TADatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The identity DAO of the database fetched on each get.
 */
public final class TAProvideModule_ProvideIdentityDAOFactory implements Factory<IdentityDao> {
  /**
   * Queried on every get(); whether that yields the same database each time is up to the provider.
   */
  private final Provider<TADatabase> taDatabaseProvider;

  public TAProvideModule_ProvideIdentityDAOFactory(Provider<TADatabase> taDatabaseProvider) {
    this.taDatabaseProvider = taDatabaseProvider;
  }

  @Override
  public IdentityDao get() {
    return provideIdentityDAO(taDatabaseProvider.get());
  }

  public static TAProvideModule_ProvideIdentityDAOFactory create(Provider<TADatabase> taDatabaseProvider) {
    return new TAProvideModule_ProvideIdentityDAOFactory(taDatabaseProvider);
  }

  public static IdentityDao provideIdentityDAO(TADatabase taDatabase) {
    // A null from the module becomes a NullPointerException, so injection never receives a null
    // IdentityDao.
    return Preconditions.checkNotNullFromProvides(TAProvideModule.INSTANCE.provideIdentityDAO(taDatabase));
  }
}
