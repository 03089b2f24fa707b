/*
 * Builds CheckEventWorker objects from a TrackingDataSource, which is drawn from its Provider,
 * plus the Context and WorkerParameters given per call. newInstance holds the single call to the
 * worker constructor.
 */
package com.tutk.tutkanalytics.core.job;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.tutk.tutkanalytics.core.TrackingDataSource;

import javax.inject.Provider;

public final class CheckEventWorker_Factory {
  private final Provider<TrackingDataSource> repositoryProvider;

  public CheckEventWorker_Factory(Provider<TrackingDataSource> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public CheckEventWorker get(Context context, WorkerParameters params) {
    // A fresh provider lookup happens on every get, so each worker gets whatever data source the
    // provider returns at that time.
    return newInstance(repositoryProvider.get(), context, params);
  }

  public static CheckEventWorker_Factory create(Provider<TrackingDataSource> repositoryProvider) {
    return new CheckEventWorker_Factory(repositoryProvider);
  }

  public static CheckEventWorker newInstance(TrackingDataSource repository, Context context,
      WorkerParameters params) {
    return new CheckEventWorker(repository, context, params);
  }
}
