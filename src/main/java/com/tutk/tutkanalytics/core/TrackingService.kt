/*
 * Public entry point for analytics. start installs a network interceptor on RetrofitManager,
 * starts the strategy's periodic check, records an AppStart event and binds the app lifecycle.
 * track wraps each EventProperties in a new TrackEventEntity and hands it to the strategy. stop
 * cancels the strategy's jobs, then passes an AppTerminate event to the strategy's exit check.
 * Both strategies are built at construction, but only the one in preferStrategy is used.
 */
package com.tutk.tutkanalytics.core

import android.app.Application
import androidx.work.WorkManager
import com.tutk.cloud.http.RetrofitManager
import com.tutk.tutkanalytics.event.EventProperties
import com.tutk.tutkanalytics.event.TrackEventEntity
import com.tutk.tutkanalytics.event.types.AppStart
import com.tutk.tutkanalytics.event.types.AppTerminate
import com.tutk.tutkanalytics.wrapper.TANetworkInterceptor
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

@Singleton
class TrackingService @Inject constructor(
  trackingScope: CoroutineScope,
  workManager: WorkManager,
  repository: TrackingRepository
) : ITrackingService {
  private var lowPowerRequired = false

  private val immediateStrategy = TrackingImmediate(trackingScope, repository)
  private val workerStrategy = TrackingLowPower(workManager, trackingScope, repository)

  /**
   * Evaluated once, after lowPowerRequired is initialised to false, so this is always
   * immediateStrategy, and later changes to the flag do not switch it.
   */
  private val preferStrategy: TrackingStrategy =
    if (lowPowerRequired) workerStrategy else immediateStrategy

  override fun start(application: Application) {
    RetrofitManager.setCustomerInterceptor(TANetworkInterceptor())
    preferStrategy.applyPeriodicCheck()
    track(
      AppStart()
    )
    application.bindAppLifecycle()
  }

  override fun stop() {
    preferStrategy.cancelJobs()
    trackExitWith(
      AppTerminate()
    )
  }

  override fun track(eventConfigs: EventProperties) {
    TrackEventEntity().set(eventConfigs).also {
      preferStrategy.applyAddEvent(it)
    }
  }

  private fun trackExitWith(eventConfigs: EventProperties) {
    Timber.d("try to stop tracking service")
    TrackEventEntity().set(eventConfigs).also {
      preferStrategy.applyExitCheck(it)
    }
  }
}
