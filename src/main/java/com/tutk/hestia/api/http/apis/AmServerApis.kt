/*
 * Retrofit calls to the account service, answered as RxJava Completables that carry only success
 * or failure; the base URL is read once from the flavor configuration into server.
 */
package com.tutk.hestia.api.http.apis

import com.tutk.hestia.FlavorConfig
import io.reactivex.rxjava3.core.Completable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AmServerApis {

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("api/v2/auth/account")
    fun sendVerificationCode(@Body body: RequestBody): Completable

    @DELETE("api/v2/auth/account")
    fun deleteAccount(
        @Query("code") code: String,
        @Query("client_id") clientId: String = FlavorConfig.tutkService.serverClientId,
    ): Completable

    companion object {
        val server: String = FlavorConfig.tutkService.amService.server
    }
}
