/*
 * Retrofit declarations for the event endpoints. Three GET calls share one path and differ only in
 * the query they send and the response type parsed. Media URLs come from a POST to /ask with a
 * prebuilt body.
 */
package com.tutk.cloud.vsaas.event

import com.tutk.cloud.vsaas.event.model.BindingServerResponse
import com.tutk.cloud.vsaas.event.model.EventCountResponse
import com.tutk.cloud.vsaas.event.model.EventMediaResponse
import com.tutk.cloud.vsaas.event.model.EventResponse

import io.reactivex.rxjava3.core.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface EventAPIs {
    /**
     * With encoded set, Retrofit sends the braces and quotes of the query value as the caller
     * built them.
     */
    @GET("/vsaas/api/v1/be")
    fun getBindingServer(
        @Query(encoded = true, value = "query") query: String
    ): Single<BindingServerResponse>

    @GET("/vsaas/api/v1/be")
    fun getEventCount(
        @Query(encoded = true, value = "query") query: String
    ): Single<EventCountResponse>

    @GET("/vsaas/api/v1/be")
    fun getEvents(
        @Query(encoded = true, value = "query") query: String
    ): Single<EventResponse>

    /**
     * The absolute path is resolved against the client's host, which for this call is the
     * binding-server domain.
     */
    @POST("/ask")
    fun getMediaUrl(
        @Body requestBody: RequestBody
    ): Single<EventMediaResponse>
}
