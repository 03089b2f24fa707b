/*
 * Retrofit interface that posts a TrackingParameter body; the leading slash resolves the path from
 * the host root.
 */
package com.tutk.cloud.dm.tracking

import com.tutk.cloud.dm.tracking.model.TrackingParameter
import io.reactivex.rxjava3.core.Completable
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackingAPIs {
    @POST("/ubdc/api/v1/events")
    fun track(
        @Body params: TrackingParameter
    ): Completable
}
