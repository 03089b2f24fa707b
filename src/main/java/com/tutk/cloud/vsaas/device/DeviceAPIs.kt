/*
 * Declares Retrofit endpoints to list, add and delete VSaaS devices, with auth headers set on the
 * client and a prebuilt body for add.
 */
package com.tutk.cloud.vsaas.device

import com.tutk.cloud.dm.device.model.AddDeviceResponse
import com.tutk.cloud.model.DeviceInfoResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceAPIs {
    @GET("/vsaas/api/v1/dm/devices")
    fun query(): Single<DeviceInfoResponse>

    @POST("/vsaas/api/v1/dm/devices")
    fun add(@Body body: RequestBody): Single<AddDeviceResponse>

    /**
     * udid fills the path segment, so the device to delete is named only in the URL.
     */
    @DELETE("/vsaas/api/v1/dm/devices/{udid}")
    fun delete(@Path("udid") udid: String): Completable
}
