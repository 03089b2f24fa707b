/*
 * Dagger module that supplies HiltWorkerFactory wherever a WorkerFactory is injected, and
 * registers CheckEventWorker.Factory in a multibound ChildWorkerFactory map keyed by its worker
 * class.
 */
package com.tutk.tutkanalytics.di

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.WorkerFactory
import com.tutk.tutkanalytics.core.job.CheckEventWorker
import com.tutk.tutkanalytics.core.job.ChildWorkerFactory
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Suppress("unused")
@Module
interface WorkerModule {
	@Binds
	fun bindWorkManagerFactory(workFactory: HiltWorkerFactory): WorkerFactory

	@WorkerKey(CheckEventWorker::class)
	@Binds
	@IntoMap
	fun bindCheckEventWorkFactory(worker: CheckEventWorker.Factory): ChildWorkerFactory
}
