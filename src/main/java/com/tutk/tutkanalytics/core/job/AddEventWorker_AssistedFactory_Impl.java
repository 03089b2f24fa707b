/*
 * Implements the AddEventWorker assisted factory by forwarding each create call to an
 * AddEventWorker_Factory, which adds the injected data source to the runtime Context and
 * WorkerParameters.
 */
package com.tutk.tutkanalytics.core.job;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AddEventWorker_AssistedFactory_Impl implements AddEventWorker_AssistedFactory {
  private final AddEventWorker_Factory delegateFactory;

  AddEventWorker_AssistedFactory_Impl(AddEventWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AddEventWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<AddEventWorker_AssistedFactory> create(
      AddEventWorker_Factory delegateFactory) {
    // Wraps a single implementation in a Provider, so every lookup returns that same factory
    // object.
    return InstanceFactory.create(new AddEventWorker_AssistedFactory_Impl(delegateFactory));
  }
}
