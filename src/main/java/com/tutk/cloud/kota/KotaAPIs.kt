/*
 * Retrofit interface for one OTA information request; vendor, type and model fill the path
 * segments.
 */
package com.tutk.cloud.kota

import com.tutk.cloud.model.KotaResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Path

internal interface KotaAPIs {
    @GET("/ota/GET/i/{vendor}/{type}/{model}")
    fun getOTAInfo(
        @Path("vendor") vendor: String,
        @Path("type") type: String,
        @Path("model") model: String
    ): Single<KotaResponse>
}
