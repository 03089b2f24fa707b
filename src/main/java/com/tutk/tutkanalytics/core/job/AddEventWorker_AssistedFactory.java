/*
 * Marks the factory type that builds AddEventWorker from a runtime Context and WorkerParameters.
 */
package com.tutk.tutkanalytics.core.job;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface AddEventWorker_AssistedFactory extends WorkerAssistedFactory<AddEventWorker> {
}
