/*
 * Declares Retrofit calls to the device-management service that list events for a device and look
 * up media URLs, each emitting one parsed reply as an RxJava Single. Events are fetched by numeric
 * time range with limit and skip paging, or by from and to strings with a mode. Both media calls
 * use one endpoint and differ only in their default mode. Every query uses encoded = true, so
 * Retrofit sends the values without percent-encoding them again.
 */
package com.tutk.cloud.dm.event

import com.tutk.cloud.dm.event.model.AuthorizationAuthenticationEventResponse
import com.tutk.cloud.dm.event.model.AuthorizationAuthenticationStreamResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface AuthorizationAuthenticationEventAPIs {
    @GET("api/v2/dm/vsaas/events")
    fun getEvents(
        @Query("device", encoded = true) device: String,
        @Query("start_time", encoded = true) startTime: Long,
        @Query("end_time", encoded = true) endTime: Long,
        @Query("limit", encoded = true) limit: Int,
        @Query("skip", encoded = true) skip: Int = 0,
        @Query(value = "without_archive", encoded = true) withoutArchive: Boolean
    ): Single<AuthorizationAuthenticationEventResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not beneath the base
     * URL's path.
     */
    @GET("/vms/api/v3/dm/events")
    fun getEventsByNotification(
        @Query("device", encoded = true) device: String,
        @Query("from", encoded = true) startTime: String,
        @Query("to", encoded = true) endTime: String,
        @Query("mode", encoded = true) mode: String
    ): Single<AuthorizationAuthenticationEventResponse>

    @GET("api/v2/dm/vsaas/media")
    fun getStreamUrl(
        @Query("device", encoded = true) device: String,
        @Query("mode", encoded = true) mode: String = "hls",
        @Query("timestamp", encoded = true) timestamp: Long
    ): Single<AuthorizationAuthenticationStreamResponse>

    @GET("api/v2/dm/vsaas/media")
    fun getThumbnailUrl(
        @Query("device", encoded = true) device: String,
        @Query("mode", encoded = true) mode: String = "icon",
        @Query("timestamp", encoded = true) timestamp: Long
    ): Single<AuthorizationAuthenticationStreamResponse>
}
