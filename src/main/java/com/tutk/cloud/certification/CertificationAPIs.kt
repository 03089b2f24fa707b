/*
 * Retrofit interface that fetches a device profile by certificate key; Retrofit leaves fwVer out
 * of the query when it is null.
 */
package com.tutk.cloud.certification

import com.tutk.cloud.certification.model.ServerDeviceProfileResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CertificationAPIs {

    @GET("/certificate/api/v1/profile/{certKey}")
    fun getProfile(
        @Path("certKey") certKey: String,
        @Query("fwVer") fwVer: String?
    ): Single<ServerDeviceProfileResponse>

}
