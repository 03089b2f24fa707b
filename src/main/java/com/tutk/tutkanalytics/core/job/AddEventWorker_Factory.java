/*
 * Builds AddEventWorker objects by combining a TrackingDataSource from its Provider with the
 * Context and WorkerParameters supplied on each call. newInstance is the only place the worker
 * constructor is called.
 */
package com.tutk.tutkanalytics.core.job;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.tutk.tutkanalytics.core.TrackingDataSource;

import javax.inject.Provider;

public final class AddEventWorker_Factory {
  private final Provider<TrackingDataSource> repositoryProvider;

  public AddEventWorker_Factory(Provider<TrackingDataSource> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public AddEventWorker get(Context context, WorkerParameters params) {
    // The data source is fetched on each get, so each worker receives whatever the provider
    // returns at that moment.
    return newInstance(repositoryProvider.get(), context, params);
  }

  public static AddEventWorker_Factory create(Provider<TrackingDataSource> repositoryProvider) {
    return new AddEventWorker_Factory(repositoryProvider);
  }

  public static AddEventWorker newInstance(TrackingDataSource repository, Context context,
      WorkerParameters params) {
    return new AddEventWorker(repository, context, params);
  }
}
