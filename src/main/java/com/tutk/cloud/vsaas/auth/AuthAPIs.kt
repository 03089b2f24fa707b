/*
 * Declares the Retrofit endpoints that trade an authorization code for tokens and refresh them;
 * both post a form body and send the realm as a query parameter.
 */
package com.tutk.cloud.vsaas.auth

import com.tutk.cloud.model.TokenResponse
import io.reactivex.rxjava3.core.Single
import okhttp3.FormBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthAPIs {
    @POST("/vsaas/api/v1/auth/oauth_token")
    fun getToken(@Body body: FormBody, @Query("realm") realm: String): Single<TokenResponse>

    @POST("/vsaas/api/v1/auth/refresh_token")
    fun refreshToken(@Body body: FormBody, @Query("realm") realm: String): Single<TokenResponse>
}
