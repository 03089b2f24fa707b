/*
 * Implements EventService for cloud recordings. Count and list queries pass straight through to
 * the wrapped VSaaSEventService, while the binding-server and media-URL lookups are built here as
 * query strings. A media lookup first asks the recording host for the device's binding server,
 * then posts an ask_media query to that server's domain. Every request made here carries a header
 * built from a token, which comes from the identity store or, when the store holds none, from an
 * auth-code exchange. Both locally built chains pass through RxUtils' error-resume transformer.
 */
package com.tutk.cloud.vsaas.event

import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.utils.RxUtils
import com.tutk.cloud.vsaas.data.VSaaSIdentityStore
import com.tutk.cloud.vsaas.event.model.BindingServerResponse
import com.tutk.cloud.vsaas.event.model.EventCountResponse
import com.tutk.cloud.vsaas.event.model.EventInfo
import com.tutk.service.EventService

import io.reactivex.rxjava3.core.Single

import okhttp3.Headers

class DMVSaaSEventService internal constructor(
    private val dmApis: DMAuthService,
    private val vSaaSEventService: VSaaSEventService,
    private val modelLocalData: VSaaSIdentityStore
) : EventService {

    /**
     * Resolved once at construction, but getClient checks the host on each call, so an empty host
     * fails that request rather than construction.
     */
    private val serviceEndPoint: ServiceEndpoint =
            ServerConfiguration.getServiceEndPoint(CloudServiceType.CloudRecording)

    private fun getClient(headers: Headers): EventAPIs {
        val dmHost = serviceEndPoint.host
        // getClient runs inside flatMap, so RxJava routes this throw to the Single's onError
        // instead of out to the caller.
        if (dmHost.isEmpty()) throw Throwable("dm host not setting")
        return RetrofitManager.createEndPointClient(headers, dmHost, EventAPIs::class.java)
    }

    /**
     * The host here comes from the binding-server response rather than the fixed endpoint.
     */
    private fun getMediaClient(headers: Headers, domain: String): EventAPIs {
        return RetrofitManager.createEndPointClient(headers, domain, EventAPIs::class.java)
    }

    override fun getEventCount(udid: String, startTime: Long, endTime: Long): Single<EventCountResponse> {
        return vSaaSEventService.getEventCount(udid, startTime, endTime)
    }

    override fun getEventArchiveCount(udid: String, startTime: Long, endTime: Long): Single<EventCountResponse> {
        return vSaaSEventService.getEventArchiveCount(udid, startTime, endTime)
    }

    override fun getArchiveEvents(
        udid: String,
        startTime: Long,
        endTime: Long,
        skip: Int,
        limit: Int
    ): Single<List<EventInfo>> {
        return vSaaSEventService.getArchiveEvents(udid, startTime, endTime, skip, limit)
    }

    override fun getEvents(
        udid: String,
        startTime: Long,
        endTime: Long,
        skip: Int,
        limit: Int
    ): Single<List<EventInfo>> {
        return vSaaSEventService.getEvents(udid, startTime, endTime, skip, limit)
    }

    override fun getEventsByNotification(
        udid: String,
        startTime: Long,
        endTime: Long,
        mode: String
    ): Single<List<EventInfo>> {
        return vSaaSEventService.getEventsByNotification(udid, startTime, endTime, mode)
    }

    override fun getBindingServer(udid: String): Single<BindingServerResponse> {
        // The udid goes between escaped quotes, so udid abc gives
        // {get_binding_server(udid:"abc")}.
        val query = "{get_binding_server(udid:\"$udid\")}"
        return getAuthHeader().flatMap {
            getClient(it).getBindingServer(query)
        }.compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun getStreamUrl(udid: String, time: Long, length: Int, mode: String): Single<String> {
        // The timestamp is sent quoted and the length bare, so time 1000 and length 30 give
        // timestamp:"1000",length:30.
        val query = "query {ask_media(device:\"$udid\",timestamp:\"$time\",length:$length,mode:ASK_DOWNLOAD,media_type:[krf,hls,mp4],role:android){code,ret,url}}"
        val body = RetrofitManager.createRequestBody(query)
        // getBindingServer resolves its own header, and a second getAuthHeader runs for the media
        // call, so getToken runs twice per URL.
        return getBindingServer(udid).flatMap {
            getAuthHeader().flatMap { header ->
                getMediaClient(header, it.data.bindingServerDomain()).getMediaUrl(body).map { response ->
                    response.data.media.url
                }
            }
        }.compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun getThumbnailUrl(udid: String, time: Long, mode: String): Single<String> {
        // This is the same chain as getStreamUrl, but it asks with ASK_ICON and a length of 0.
        val query = "query {ask_media(device:\"$udid\",timestamp:\"$time\",length:0,mode:ASK_ICON,role:android){code,ret,url}}"
        val body = RetrofitManager.createRequestBody(query)
        return getBindingServer(udid).flatMap {
            getAuthHeader().flatMap { header ->
                getMediaClient(header, it.data.bindingServerDomain()).getMediaUrl(body).map { response ->
                    response.data.media.url
                }
            }
        }.compose(RxUtils.errorResumeTransformerSingle())
    }

    private fun getAuthHeader(): Single<Headers> {
        return getToken().map { RetrofitManager.createHeader(it) }
    }

    // Uses the stored token, or exchanges a fresh auth code for a VSaaS token when none is stored
    private fun getToken(): Single<String> {
        // Single.create defers reading the store until subscription, so each subscriber sees the
        // token stored at that moment.
        return Single.create { single ->
            val token = modelLocalData.getToken()
            if (token.isEmpty()) {
                dmApis.getAuthCode().flatMap {
                    dmApis.getVSaaSToken(it.data.code)
                }.doOnSuccess {
                    // tryOnError drops the error silently if the subscriber has already disposed,
                    // instead of passing it to the global RxJava error handler.
                    single.onSuccess(it.accessToken)
                }.subscribe({ }, { single.tryOnError(it) })
            } else single.onSuccess(token)
        }
    }
}
