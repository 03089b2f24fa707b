/*
 * Marks the factory type that builds CheckEventWorker from a runtime Context and WorkerParameters.
 */
package com.tutk.tutkanalytics.core.job;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface CheckEventWorker_AssistedFactory extends WorkerAssistedFactory<CheckEventWorker> {
}
