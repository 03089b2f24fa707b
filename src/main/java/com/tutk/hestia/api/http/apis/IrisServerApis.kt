/*
 * Retrofit calls to the iris server that open a session and fetch a secret by session id, using
 * the configured realm unless another is passed.
 */
package com.tutk.hestia.api.http.apis

import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.api.http.responses.GetIrisSecretResponse
import com.tutk.hestia.api.http.responses.GetIrisSessionResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface IrisServerApis {

    /**
     * Response wrappers let callers read the status and headers; an HTTP error status arrives in
     * onSuccess rather than failing the Single.
     */
    @GET("/iris/api/v1/prevali/session")
    fun getSession(
        @Query("realm") realm: String = FlavorConfig.tutkService.serverRealm,
        @Query("state") state:String,
    ): Single<Response<GetIrisSessionResponse>>

    @GET("/iris/api/v1/session/{sessionId}")
    fun getSecret(
        @Path("sessionId") sessionId: String,
        @Query("realm") realm: String = FlavorConfig.tutkService.serverRealm,
    ): Single<Response<GetIrisSecretResponse>>

    companion object {
        val server: String = FlavorConfig.tutkService.irisServer
    }
}
