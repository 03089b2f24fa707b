/*
 * Fetches cloud-recording event counts, event lists and media URLs for a device by sending query
 * strings through Retrofit clients that are built on each call with a token header. Count, list
 * and binding-server queries go to the cloud-recording endpoint host. Stream and thumbnail
 * requests first ask that host for the device's binding server and then post to the domain it
 * returns. Each successful event list also starts a background, throttled lookup that stores each
 * listed device's binding-server domain in a shared list of pairs guarded by a lock.
 */
package com.tutk.cloud.vsaas.event

import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.utils.RxUtils
import com.tutk.cloud.vsaas.data.VSaaSIdentityStore
import com.tutk.cloud.vsaas.event.model.BindingServerResponse
import com.tutk.cloud.vsaas.event.model.EventCountResponse
import com.tutk.cloud.vsaas.event.model.EventInfo
import com.tutk.service.EventService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Headers
import java.util.concurrent.TimeUnit

class VSaaSEventService(private val modelLocalData: VSaaSIdentityStore) : EventService {

    /**
     * Pairs of device id and binding-server domain. In this class the list is read and written
     * only inside blocks synchronized on it, and it keeps at most one pair per device.
     */
    val BINDING_SERVER_DOMAIN_MAP = ArrayList<Pair<String, String>>()
    /**
     * Looked up once when the service is built; getClient reads its host on every call.
     */
    private val serviceEndPoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.CloudRecording)

    private fun getClient(headers: Headers): EventAPIs {
        //get host
        val host = serviceEndPoint.host
        // An empty host makes this throw synchronously while the caller is still building the
        // Single, so the error-resume transformer composed afterwards never sees this error.
        if (host.isEmpty()) {
            throw Throwable("dm host not setting")
        }

        return RetrofitManager.createEndPointClient(headers, host, EventAPIs::class.java)
    }

    private fun getMediaClient(headers: Headers, domain: String): EventAPIs {
        return RetrofitManager.createEndPointClient(headers, domain, EventAPIs::class.java)
    }

    override fun getEventCount(udid: String, startTime: Long, endTime: Long): Single<EventCountResponse> {
        val token = modelLocalData.getToken()
        val headers = RetrofitManager.createHeader(token)
        // The timestamps are quoted inside the query string, while skip and limit in the list
        // queries are bare numbers.
        val query = "{get_event_count(device:\"$udid\", start_time:\"$startTime\",end_time:\"$endTime\")}"

        return getClient(headers).getEventCount(query)
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun getEventArchiveCount(udid: String, startTime: Long, endTime: Long): Single<EventCountResponse> {
        val token = modelLocalData.getToken()
        val headers = RetrofitManager.createHeader(token)
        val query = "{get_event_count(device:\"$udid\", start_time:\"$startTime\",end_time:\"$endTime\", is_archieve:true)}"

        return getClient(headers)
            .getEventCount(query)
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun getArchiveEvents(
        udid: String,
        startTime: Long,
        endTime: Long,
        skip: Int,
        limit: Int
    ): Single<List<EventInfo>> {
        val token = modelLocalData.getToken()
        val query =
            "{get_event_list(device:\"$udid\", start_time:\"$startTime\",end_time:\"$endTime\", skip:$skip ,limit:$limit,is_archieve:true){pk,device,start_time_ts,event_type,event_id}}"

        return getClient(RetrofitManager.createHeader(token))
            .getEvents(query)
            .compose(RxUtils.errorResumeTransformerSingle())
            .doOnSuccess {
                // Runs only on success, after the error-resume transformer. It schedules the
                // domain lookups and returns at once without waiting for them.
                checkBindingServerDomain(it.toList())
            }
            .map { response -> response.data.events }
    }

    override fun getEvents(
        udid: String,
        startTime: Long,
        endTime: Long,
        skip: Int,
        limit: Int
    ): Single<List<EventInfo>> {
        val token = modelLocalData.getToken()
        val query =
            "{get_event_list(device:\"$udid\", start_time:\"$startTime\",end_time:\"$endTime\", skip:$skip ,limit:$limit){pk,device,start_time_ts,event_type,event_id}}"

        return getClient(RetrofitManager.createHeader(token))
            .getEvents(query)
            .compose(RxUtils.errorResumeTransformerSingle())
            .doOnSuccess {
                checkBindingServerDomain(it.toList())
            }
            .map { response -> response.data.events }
    }

    override fun getEventsByNotification(
        udid: String,
        startTime: Long,
        endTime: Long,
        mode: String
    ): Single<List<EventInfo>> {
        return RxUtils.unimplementedApiErrorSingle()
    }

    override fun getBindingServer(udid: String): Single<BindingServerResponse> {
        val token = modelLocalData.getToken()
        val query = "{get_binding_server(udid:\"$udid\")}"

        // The same query is also the first step of getStreamUrl and getThumbnailUrl, and of each
        // background lookup in checkBindingServerDomain.
        return getClient(RetrofitManager.createHeader(token))
            .getBindingServer(query)
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun getStreamUrl(udid: String, time: Long, length: Int, mode: String): Single<String> {
        val token = modelLocalData.getToken()
        val headers = RetrofitManager.createHeader(token)

        val query =
            "query {ask_media(device:\"$udid\",timestamp:\"$time\",length:$length,mode:ASK_DOWNLOAD,media_type:[krf,hls,mp4],role:android){code,ret,url}}"

        val body = RetrofitManager.createRequestBody(query)
        // The two requests are chained because the media request is sent to the domain that the
        // binding-server lookup returns. An error from either step reaches the transformer
        // composed at the end.
        return getBindingServer(udid).flatMap {
            getMediaClient(headers, it.data.bindingServerDomain()).getMediaUrl(body)
                .map { response -> response.data.media.url }
        }.compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun getThumbnailUrl(udid: String, time: Long, mode: String): Single<String> {
        val token = modelLocalData.getToken()
        val headers = RetrofitManager.createHeader(token)

        // This is the same request as getStreamUrl, but with length 0 and ASK_ICON mode.
        val query =
            "query {ask_media(device:\"$udid\",timestamp:\"$time\",length:0,mode:ASK_ICON,role:android){code,ret,url}}"

        val body = RetrofitManager.createRequestBody(query)
        return getBindingServer(udid).flatMap {
            getMediaClient(headers, it.data.bindingServerDomain()).getMediaUrl(body)
                .map { response -> response.data.media.url }
        }.compose(RxUtils.errorResumeTransformerSingle())

    }

    private fun checkBindingServerDomain(devices: List<String>) {
        // Emits the indices 0 to size-1, the first at once and then one every 100 ms. For three
        // devices that is 0, 1 and 2 at 0, 100 and 200 ms. An empty list emits nothing.
        Observable.intervalRange(0, devices.size.toLong(), 0, 100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe {
                val device = devices[it.toInt()]
                // This first check skips devices that are already cached, so no request is sent
                // for them.
                if (synchronized(BINDING_SERVER_DOMAIN_MAP) {
                        BINDING_SERVER_DOMAIN_MAP.any { pair -> pair.first == device }
                    }) {
                    return@subscribe
                }
                getBindingServer(device).doOnSuccess { response ->
                    synchronized(BINDING_SERVER_DOMAIN_MAP) {
                        // The check is repeated under the lock because several lookups for the
                        // same device can be in flight at once. Only the first response to arrive
                        // is stored.
                        if (BINDING_SERVER_DOMAIN_MAP.none { pair -> pair.first == device }) {
                            BINDING_SERVER_DOMAIN_MAP.add(
                                Pair(
                                    device,
                                    response.data.bindingServerDomain()
                                )
                            )
                        }
                    }
                }.subscribe({ }, { })

            }
    }
}
