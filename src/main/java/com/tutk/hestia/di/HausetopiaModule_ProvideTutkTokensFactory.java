/*
 * Supplies DaoTutkTokenInterface. get() reads a Context from the held provider and hands it to
 * provideTutkTokens, which calls HausetopiaModule.INSTANCE and throws NullPointerException if the
 * module returns null.
 */
package com.tutk.hestia.di;

import android.content.Context;

import com.tutk.hestia.dao.DaoTutkTokenInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HausetopiaModule_ProvideTutkTokensFactory implements Factory<DaoTutkTokenInterface> {
  private final Provider<Context> contextProvider;

  public HausetopiaModule_ProvideTutkTokensFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * No result is kept: each call asks the provider for a Context and calls the module anew.
   */
  @Override
  public DaoTutkTokenInterface get() {
    return provideTutkTokens(contextProvider.get());
  }

  public static HausetopiaModule_ProvideTutkTokensFactory create(Provider<Context> contextProvider) {
    return new HausetopiaModule_ProvideTutkTokensFactory(contextProvider);
  }

  public static DaoTutkTokenInterface provideTutkTokens(Context context) {
    // The module is reached through its static INSTANCE, so this factory needs only the Context
    // provider.
    return Preconditions.checkNotNullFromProvides(HausetopiaModule.INSTANCE.provideTutkTokens(context));
  }
}
