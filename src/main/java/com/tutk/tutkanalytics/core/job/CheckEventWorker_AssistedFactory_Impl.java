/*
 * Implements the CheckEventWorker assisted factory by passing each create call's Context and
 * WorkerParameters on to a CheckEventWorker_Factory, which supplies the injected data source.
 */
package com.tutk.tutkanalytics.core.job;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CheckEventWorker_AssistedFactory_Impl implements CheckEventWorker_AssistedFactory {
  private final CheckEventWorker_Factory delegateFactory;

  CheckEventWorker_AssistedFactory_Impl(CheckEventWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CheckEventWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<CheckEventWorker_AssistedFactory> create(
      CheckEventWorker_Factory delegateFactory) {
    // Wraps one implementation in a Provider, so every request returns that same factory object.
    return InstanceFactory.create(new CheckEventWorker_AssistedFactory_Impl(delegateFactory));
  }
}
