/*
 * Binds the CheckEventWorker assisted factory into the map of worker factories, using the worker's
 * fully qualified class name as its string key.
 */
package com.tutk.tutkanalytics.core.job;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface CheckEventWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.tutk.tutkanalytics.core.job.CheckEventWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(CheckEventWorker_AssistedFactory factory);
}
