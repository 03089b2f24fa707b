/*
 * Uploads a batch of events to the tracking service as a cold Flow, so nothing is sent until the
 * flow is collected. The service call blocks the collecting coroutine, and any error it reports is
 * rethrown into the flow. On success, the same list is emitted once as the sent batch.
 */
package com.tutk.tutkanalytics.remote

import com.tutk.cloud.dm.tracking.model.TrackingParameter
import com.tutk.service.TrackingService
import com.tutk.tutkanalytics.core.TrackingDataSource
import com.tutk.tutkanalytics.event.NetworkType
import com.tutk.tutkanalytics.event.TrackEventEntity
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class TrackingRemoteData @Inject constructor(
	private val network: TrackingService,
): TrackingDataSource.Remote {
	override fun track(
		networkType: NetworkType,
		trackEventEntities: List<TrackEventEntity>
	): Flow<List<TrackEventEntity>>
		= flow {
			val trackingParameter = TrackingParameter(
				from = "app",
				network = networkType.key,
				events = trackEventEntities.map {
					it.toEventItem()
				}
			)

			var receivedError: Throwable? = null
			// blockingSubscribe waits on the calling thread until the call completes or fails, so
			// receivedError is set before the check below.
			network.logEvent(trackingParameter).blockingSubscribe(
				{}, {
					receivedError = it
				}
			)

			receivedError?.let {
				throw it
			}

			// Reached only when no error arrived, so collectors receive the batch only after a
			// successful upload.
			emit(trackEventEntities)
		}
}
