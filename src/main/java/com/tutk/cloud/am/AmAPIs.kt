/*
 * Retrofit interface that posts a prebuilt JSON body to the account auth endpoint and reports only
 * completion or error.
 */
package com.tutk.cloud.am

import io.reactivex.rxjava3.core.Completable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AmAPIs {

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("api/v2/auth/account")
    fun sendVerificationCode(
        @Body body: RequestBody?
    ): Completable

}
