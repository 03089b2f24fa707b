/*
 * Declares the device management endpoints for Retrofit, relative to the base URL assembled in
 * DMDeviceService.getClient. Queries and adds return parsed bodies as Single, while updates and
 * deletes return Completable and ignore any response body.
 */
package com.tutk.cloud.dm.device

import com.tutk.cloud.dm.device.model.AddDeviceResponse
import com.tutk.cloud.model.DeviceInfoResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceAPIs {
    @GET("api/v2/dm/devices")
    fun query(
    ): Single<DeviceInfoResponse>

    /**
     * Only add declares its content type explicitly here.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("api/v2/dm/devices")
    fun add(
        @Body body: RequestBody
    ): Single<AddDeviceResponse>

    /**
     * Retrofit substitutes udid into the path and URL-encodes it by default.
     */
    @PATCH("api/v2/dm/devices/{udid}")
    fun update(
        @Body body: RequestBody,
        @Path("udid") udid: String
    ): Completable

    /**
     * Same body and udid as update, but sent under the "all" path segment.
     */
    @PATCH("api/v2/dm/all/devices/{udid}")
    fun updateByNVR(
        @Body body: RequestBody,
        @Path("udid") udid: String
    ): Completable

    @DELETE("api/v2/dm/devices/{udid}")
    fun delete(
        @Path("udid") udid: String
    ): Completable
}
