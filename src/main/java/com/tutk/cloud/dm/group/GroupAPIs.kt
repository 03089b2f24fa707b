/*
 * Retrofit endpoints for group create, read, update and delete, with paths relative to the base
 * URL that DMGroupService builds. Each write returns a Completable that finishes once the request
 * succeeds.
 */
package com.tutk.cloud.dm.group

import com.tutk.cloud.dm.group.model.GroupListResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GroupAPIs {
    @GET("api/v2/dm/group")
    fun query(): Single<GroupListResponse>

    @POST("api/v2/dm/group")
    fun add(
        @Body body: RequestBody
    ): Completable

    @DELETE("api/v2/dm/group/{pk}")
    fun delete(
        @Path("pk") pk: String
    ): Completable

    /**
     * Shares its path with the two-argument delete but names the query parameter device, not
     * devices.
     */
    @DELETE("api/v2/dm/group/{pk}")
    fun deleteDevices(
        @Path("pk") pk: String,
        @Query("device") devices: String
    ): Completable

    @DELETE("api/v2/dm/group/{pk}")
    fun delete(
        @Path("pk") pk: String,
        @Query("devices") devices: String
    ): Completable

    /**
     * DMGroupService sends both a new groupName and a devices list through this PATCH.
     */
    @PATCH("api/v2/dm/group/{pk}")
    fun update(
        @Path("pk") pk: String,
        @Body body: RequestBody
    ): Completable
}
