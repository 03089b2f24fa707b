/*
 * Retrofit declarations for the device-management check-in and check-out POSTs; each sends a JSON
 * body and yields only completion or an error.
 */
package com.tutk.cloud.dm.push

import io.reactivex.rxjava3.core.Completable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PushAPIs {
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("api/v3/dm/app/checkin")
    fun checkIn(@Body requestBody: RequestBody): Completable

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("api/v3/dm/app/checkout")
    fun checkOut(@Body requestBody: RequestBody): Completable
}
