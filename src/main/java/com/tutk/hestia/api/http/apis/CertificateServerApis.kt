/*
 * Retrofit calls to the certificate server that fetch device profiles, UI layouts, device info,
 * firmware details, resource packs and rule events and actions, keyed by UDID, certKey or firmware
 * version. Most calls carry a header map built by the caller, and each returns an RxJava Single or
 * Observable. The base URL is read once from the flavor configuration into server.
 */
package com.tutk.hestia.api.http.apis

import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.api.http.responses.DeviceProfileResponse
import com.tutk.hestia.api.http.responses.FirmwareInformationResponse
import com.tutk.hestia.main.scene.model.RuleActions
import com.tutk.hestia.main.scene.model.RuleEvents
import com.tutk.hestia.main.uiprofile.utils.GetResourcePackResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.HashMap
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Query

interface CertificateServerApis {

    /**
     * Same endpoint as udidProfile, but the body is parsed into DeviceProfileResponse instead of
     * being delivered raw.
     */
    @GET("/certificate/api/v1/profile/{udid}")
    fun getDeviceProfile(
        @HeaderMap headers: HashMap<String, String>,
        @Path("udid") udid: String,
        @Query("fwVer") fwVer: String,
    ): Single<DeviceProfileResponse>

    @GET("/certificate/api/v1/hestiaui/{udid}")
    fun getUIProfile(
        @HeaderMap headers: HashMap<String, String>,
        @Path("udid") udid: String,
        @Query("fwVer") fwVer: String,
    ): Single<ResponseBody>

    /**
     * Same endpoint as getUIProfile, but as an Observable; both hand back the raw body for the
     * caller to parse.
     */
    @GET("/certificate/api/v1/hestiaui/{udid}")
    fun layoutProfile(
        @HeaderMap headers: HashMap<String, String>,
        @Path("udid") udid: String,
        @Query("fwVer") fwVer: String,
    ): Observable<ResponseBody>

    @GET("/certificate/api/v1/profile/{udid}")
    fun udidProfile(
        @HeaderMap headers: HashMap<String, String>,
        @Path("udid") udid: String,
        @Query("fwVer") fwVer: String,
    ): Observable<ResponseBody>

    /**
     * Sent without a header map, unlike the profile and firmware calls.
     */
    @GET("/certificate/api/v1/deviceinfo/{udid}")
    fun getDeviceInfo(@Path("udid") udid: String): Observable<ResponseBody>

    @GET("/certificate/api/v1/last_fw_ver/{udid}")
    fun getLastFwVer(
        @HeaderMap headers: HashMap<String, String>,
        @Path("udid") udid: String,
    ): Single<FirmwareInformationResponse>

    /**
     * The leading slash makes Retrofit resolve this from the host root, outside the /certificate
     * prefix that the other calls use.
     */
    @GET("/api/v1/device/resource_pack/{certKey}/{fwVer}")
    fun getResourcePackPath(
        @Path("certKey") certKey: String,
        @Path("fwVer") fwVer: String
    ): Single<GetResourcePackResponse>

    @GET("/certificate/api/v1/events/{certkey}")
    fun getEvents(@Path("certkey") certkey: String): Single<RuleEvents>

    @GET("/certificate/api/v1/actions/{certkey}")
    fun getActions(@Path("certkey") certkey: String): Single<RuleActions>

    companion object {
        val server: String = FlavorConfig.tutkService.certificationServer
    }
}
