/*
 * Implements the push service by copying PushParameter fields into the matching KpnsAPIs call on
 * the host configured for KalayPushNotification. Every method follows the same path: it checks
 * that the host is non-empty, gets a Retrofit client for that host, fills in a fixed cmd value,
 * and applies RxUtils' error-resume transformer to the result. When the host is empty, the method
 * throws right away instead of returning a failing Completable.
 */
package com.tutk.cloud.push

import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.push.model.PushParameter
import com.tutk.cloud.utils.RxUtils
import io.reactivex.rxjava3.core.Completable
import org.json.JSONException

class PushService:com.tutk.service.PushService {
    /**
     * Looked up once, when the service is created; every call after that reads its host from this
     * instance.
     */
    private val serviceEndPoint: ServiceEndpoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.KalayPushNotification)

    private fun getClient(domain:String):KpnsAPIs{
        // A client is requested for each call, so the host passed in is always the one that was
        // just checked.
        return RetrofitManager.getKpnsClient(domain, KpnsAPIs::class.java)
    }
    override fun registerClient(parameter: PushParameter): Completable {
        return if(serviceEndPoint.host.isNotEmpty()){
            getClient(serviceEndPoint.host).client(
                cmd = "client",
                token = parameter.token,
                appid = parameter.appid,
                lang = parameter.lang,
                uuid = parameter.uuid,
                os = parameter.os,
                osver = parameter.osver,
                appver = parameter.appver,
                model = parameter.model,
            ).compose(RxUtils.errorResumeTransformerCompletable())
        }else{
            // This is thrown synchronously while the Completable is being built, so the caller
            // must catch it directly; a subscriber's onError never receives it.
            throw Throwable("kpns host not setting")
        }
    }

    override fun mapping(parameter: PushParameter): Completable {
        return if(serviceEndPoint.host.isNotEmpty()){
            // The server's uid field takes parameter.udid (the device id), and its udid field
            // takes parameter.uuid, the same phone id that registerClient sends.
            getClient(serviceEndPoint.host).mapping(
                cmd = "mapping",
                appid = parameter.appid,
                uid = parameter.udid,
                udid = parameter.uuid,
                os = parameter.os,
                interval = parameter.interval,
                alias = parameter.alias
            ).compose(RxUtils.errorResumeTransformerCompletable())
        }else{
            throw Throwable("kpns host not setting")
        }
    }

    override fun unMapping(parameter: PushParameter): Completable {
        return if(serviceEndPoint.host.isNotEmpty()) {
            // The field mapping is the same as in mapping: uid comes from parameter.udid and udid
            // comes from parameter.uuid.
            getClient(serviceEndPoint.host).unMapping(
                cmd = "rm_mapping",
                appid = parameter.appid,
                uid = parameter.udid,
                uuid = parameter.uuid,
                os = parameter.os
            ).compose(RxUtils.errorResumeTransformerCompletable())
        }else{
            throw Throwable("kpns host not setting")
        }
    }

    /**
     * Reading parameter.syncMap can throw JSONException while the argument is being built, before
     * any request exists.
     */
    @Throws(JSONException::class)
    override fun syncMapping(parameter: PushParameter): Completable {
        return if(serviceEndPoint.host.isNotEmpty()) {
            getClient(serviceEndPoint.host).syncMapping(
                cmd = "mapsync",
                appid = parameter.appid,
                uuid = parameter.uuid,
                os = parameter.os,
                map = parameter.syncMap
            ).compose(RxUtils.errorResumeTransformerCompletable())
        }else{
            throw Throwable("kpns host not setting")
        }
    }
}
