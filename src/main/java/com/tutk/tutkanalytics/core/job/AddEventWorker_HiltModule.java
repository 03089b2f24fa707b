/*
 * Adds the AddEventWorker assisted factory to a map of worker factories, keyed by the worker's
 * fully qualified class name.
 */
package com.tutk.tutkanalytics.core.job;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface AddEventWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.tutk.tutkanalytics.core.job.AddEventWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(AddEventWorker_AssistedFactory factory);
}
