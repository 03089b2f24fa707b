/*
 * Declares the Retrofit endpoints for device sharing, with paths resolved against the base URL
 * that DMShareService builds. Only create declares a JSON Content-Type header, and accept declares
 * none. Query parses a ShareDeviceResponse, and the other calls return Completable. Delete and
 * reject pass the message key and the udid as query parameters.
 */
package com.tutk.cloud.dm.share

import com.tutk.cloud.model.ShareDeviceResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ShareAPIs {

    // 建立分享
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("api/v3/dm/create/event")
    fun create(@Body body: RequestBody): Completable

    // 查詢
    @GET("api/v2/dm/events?mode=message")
    fun query(): Single<ShareDeviceResponse>

    // 加入
    @POST("api/v2/dm/share/device")
    fun accept(@Body body: RequestBody): Completable

    // 管理者刪除
    @DELETE("api/v2/dm/share/device/owner")
    fun delete(@Query("message") messagePk: String, @Query("udid") udid: String): Completable

    // 成員退出
    @DELETE("api/v2/dm/share/device/receiver")
    fun reject(
        @Query("message") messagePk: String,
        @Query("udid") udid: String
    ): Completable
}
