/*
 * Declares the Retrofit endpoints for OAuth token exchange and refresh, authorization codes,
 * vendor lookup, and reading, updating and deleting the device-management account. Each method
 * returns an RxJava Single or Completable that sends its request when subscribed. The client that
 * builds it supplies the base URL and the authorization header.
 */
package com.tutk.cloud.dm.auth

import com.tutk.cloud.aa.model.VendorResponse
import com.tutk.cloud.model.CodeResponse
import com.tutk.cloud.model.DMUserInfoResponse
import com.tutk.cloud.model.TokenResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import okhttp3.FormBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthAPIs {

    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("api/v2/auth/oauth_token?")
    fun accessToken(
        @Body body: FormBody,
        @Query("realm") realm: String,
    ): Single<TokenResponse>

    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("api/v2/auth/refresh_token")
    fun refreshToken(
        @Body body: FormBody,
    ): Single<TokenResponse>

    @Headers("Content-Type:application/json; charset=utf-8")
    @PATCH("api/v2/dm/account")
    fun updateAccountInfo(
        @Body body: RequestBody,
    ): Completable

    @DELETE("api/v2/dm/account")
    fun deleteAccount(): Completable

    @GET("api/v2/dm/account")
    fun getAccountInfo(): Single<DMUserInfoResponse>

    @POST("api/v2/auth/code")
    fun getAuthCode(@Body body: FormBody): Single<CodeResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so the api type
     * segment of the base URL is not part of this request.
     */
    @GET("/vmscm/v1/client")
    fun getVendorInfo(): Single<VendorResponse>
}
