/*
 * Retrofit declarations for the four AA endpoints, with paths resolved against the host given to
 * RetrofitManager. Token calls post URL-encoded forms, and the account update sends JSON.
 */
package com.tutk.cloud.aa

import com.tutk.cloud.aa.model.AATokenResponse
import com.tutk.cloud.aa.model.AAUserResponse
import com.tutk.cloud.model.TokenResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.FormBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

private const val API_AA_AUTH_TOKEN_POST = "/aa/api/v1/auth/oauth_token"
private const val API_REFRESH_TOKEN_POST = "/aa/api/v1/auth/refresh_token"
private const val API_AA_USER_INFO_GET = "/aa/api/v1/accountInfo"
private const val API_IOT_ACCOUNT_PUT = "/aa/api/v1/accounts/{id}"

interface AuthorizationAuthenticationAPIs {

    /**
     * Posts grant_type and code. The realm is appended as a query parameter, and the reply is
     * parsed into the result-wrapped AATokenResponse.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST(API_AA_AUTH_TOKEN_POST)
    fun getToken(@Body requestBody: FormBody, @Query("realm") realm: String): Single<AATokenResponse>

    /**
     * Unlike getToken, the reply is parsed straight into TokenResponse.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST(API_REFRESH_TOKEN_POST)
    fun refreshToken(@Body requestBody: FormBody): Single<TokenResponse>

    /**
     * No auth header is declared here; the client's token-derived headers supply it.
     */
    @GET(API_AA_USER_INFO_GET)
    fun getUserInfo(): Single<AAUserResponse>

    /**
     * {id} is replaced by the account id. Completable signals only success or failure.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @PUT(API_IOT_ACCOUNT_PUT)
    fun updateAccountUserName(
            @Body body: RequestBody,
            @Path("id") id: String
    ): Completable

}
