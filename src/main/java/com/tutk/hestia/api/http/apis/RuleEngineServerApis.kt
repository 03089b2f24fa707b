/*
 * Retrofit calls to the rule engine for three resources under /re/api/v1: cron triggers, scenes
 * (shortcuts) and timers. Creation posts a raw RequestBody, updates patch one item by id, deletes
 * remove one by id, and a scene can also be applied by id. Every call takes a header map built by
 * the caller, and most return the raw ResponseBody for the caller to decode. The base URL is read
 * once from the flavor configuration into server.
 */
package com.tutk.hestia.api.http.apis

import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.main.control.model.RuleTimerModel
import com.tutk.hestia.main.scene.list.shortcut.RuleShortcutList
import io.reactivex.rxjava3.core.Single
import java.util.HashMap
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface RuleEngineServerApis {
    /**
     * The RequestBody is sent unchanged, so the caller must already have serialized it and set its
     * media type.
     */
    @POST("/re/api/v1/cron")
    fun addRuleTriggers(@HeaderMap headers: HashMap<String, String>, @Body request: RequestBody): Single<ResponseBody>

    @GET("/re/api/v1/cron")
    fun getRuleTriggers(@HeaderMap headers: HashMap<String, String>): Single<ResponseBody>

    @PATCH("/re/api/v1/cron/{id}")
    fun updateTrigger(
        @HeaderMap headers: HashMap<String, String>,
        @Body request: RequestBody,
        @Path("id") pk: String
    ): Single<ResponseBody>

    @DELETE("/re/api/v1/cron/{id}")
    fun deleteTriggers(@HeaderMap headers: HashMap<String, String>, @Path("id") pk: String): Single<ResponseBody>

    @POST("/re/api/v1/scene")
    fun addShortcut(@HeaderMap headers: HashMap<String, String>, @Body request: RequestBody): Single<ResponseBody>

    /**
     * Only this list call and getTimer are parsed into models by the converter.
     */
    @GET("/re/api/v1/scene")
    fun getShortcut(@HeaderMap headers: HashMap<String, String>): Single<RuleShortcutList>

    /**
     * The id path segment is filled from the udid argument.
     */
    @GET("/re/api/v1/timer/{id}")
    fun getTimer(
        @HeaderMap headers: HashMap<String, String>,
        @Path("id") udid: String
    ): Single<RuleTimerModel>

    @POST("/re/api/v1/timer")
    fun addTimer(@HeaderMap headers: HashMap<String, String>, @Body request: RequestBody): Single<ResponseBody>

    @DELETE("/re/api/v1/timer/{id}")
    fun deleteTimer(@HeaderMap headers: HashMap<String, String>, @Path("id") udid: String): Single<ResponseBody>

    @DELETE("/re/api/v1/scene/{id}")
    fun deleteShortcut(@HeaderMap headers: HashMap<String, String>, @Path("id") pk: String): Single<ResponseBody>

    @PATCH("/re/api/v1/scene/{id}")
    fun updateShortcut(
        @HeaderMap headers: HashMap<String, String>,
        @Body request: RequestBody,
        @Path("id") pk: String,
    ): Single<ResponseBody>

    /**
     * Applies an existing scene by its id; nothing is sent in the body.
     */
    @POST("/re/api/v1/scene/apply/{id}")
    fun applyShortcut(@HeaderMap headers: HashMap<String, String>, @Path("id") pk: String): Single<ResponseBody>

    companion object {
        val server: String = FlavorConfig.tutkService.ruleEngineServer
    }
}
