/*
 * Declares the push-server calls as a Retrofit interface. All four requests are GETs to the same
 * "tpns" path and differ only in the "cmd" query value, which the caller supplies. Each returns a
 * Completable that reports only success or failure; no response body is read.
 */
package com.tutk.cloud.push

import io.reactivex.rxjava3.core.Completable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * In syncMapping, the map parameter is marked encoded, so Retrofit puts the Base64 text into the
 * URL exactly as given, and characters such as '+', '/' and '=' are not percent-encoded.
 */
interface KpnsAPIs {
    /**
     * 註冊 UUID 和 TOKEN
     */
    @GET("tpns")
    fun client(
        @Query("cmd") cmd: String,                 // 請填入:client
        @Query("token") token: String,
        @Query("appid") appid: String,
        @Query("lang") lang: String,               // 手機 language setting (ex: tw, zh, en…etc)
        @Query("udid") uuid: String,
        @Query("os") os: String,
        @Query("osver") osver: String,             // 手機 OS 系統版本
        @Query("appver") appver: String,           // 手機 APP 版本
        @Query("model") model: String,             // 手機型號
    ): Completable

    /**
     * 註冊設備 uid
     */
    @GET("tpns")
    fun mapping(
        @Query("cmd") cmd: String,                 // 請填入:mapping
        @Query("appid") appid: String,
        @Query("uid") uid: String,
        @Query("udid") udid: String,
        @Query("os") os: String,
        @Query("interval") interval: String,
        @Query("alias") alias: String,
    ): Completable

    /**
     * 同步註冊設備 list
     */
    @GET("tpns")
    fun syncMapping(
        @Query("cmd") cmd: String,                 // 請填入:mapsync
        @Query("appid") appid: String,
        @Query("udid") uuid: String,
        @Query("os") os: String,
        @Query(value = "map", encoded = true) map: String,
                                                         // Base64 編碼的設備 list
    ): Completable

    /**
     * 根據特定設備註銷訂閱
     */
    @GET("tpns")
    fun unMapping(
        @Query("cmd") cmd: String,                 // 請填入:rm_mapping
        @Query("appid") appid: String,
        @Query("uid") uid: String,
        @Query("udid") uuid: String,
        @Query("os") os: String,
    ): Completable
}
