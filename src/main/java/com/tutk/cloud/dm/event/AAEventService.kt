/*
 * Implements EventService against the device-management cloud endpoint for stream URLs, thumbnail
 * URLs, event lists and notification events. Each call that makes a request builds an auth header
 * from the stored token when subscribed and creates a Retrofit client for the endpoint. It then
 * runs the request, passes it through RxUtils.errorResumeTransformerSingle and maps the response
 * to its result. The count, archive and binding-server queries make no request and return
 * RxUtils.unimplementedApiErrorSingle().
 */
package com.tutk.cloud.dm.event

import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.utils.RxUtils
import com.tutk.cloud.vsaas.event.model.BindingServerResponse
import com.tutk.cloud.vsaas.event.model.EventCountResponse
import com.tutk.cloud.vsaas.event.model.EventInfo
import com.tutk.service.AuthService
import com.tutk.service.EventService
import com.tutk.service.IdentityStore
import io.reactivex.rxjava3.core.Single
import okhttp3.Headers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class AAEventService(private val authDataSource: AuthService, private val modelLocalData: IdentityStore) :
    EventService {

    /**
     * Fetched once at construction, while getClient reads its host and apiType on every call.
     */
    private val serviceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement);

    /**
     * Builds a new client per request with base URL "$host/$apiType/". It runs inside flatMap, so
     * an empty host or a null apiType reaches subscribers as an error of the Single rather than at
     * call time.
     */
    private fun getClient(header: Headers): AuthorizationAuthenticationEventAPIs = kotlin.run {
        val host = serviceEndPoint.host
        if (host.isEmpty()) throw Throwable("dm host not setting")
        val apiType = serviceEndPoint.apiType ?: throw Throwable("dm api type not setting")
        return RetrofitManager.createEndPointClient(header,
            "$host/$apiType/",
            AuthorizationAuthenticationEventAPIs::class.java)
    }

    /**
     * Single.create defers reading the token until subscription, so each subscription uses the
     * token stored at that moment.
     */
    private fun getAuthHeader(): Single<Headers> = Single.create { emitter ->
        val token = modelLocalData.token
        emitter.onSuccess(RetrofitManager.createHeader(token))
    }

    override fun getStreamUrl(udid: String, startTime: Long, duration: Int,mode:String): Single<String> {
        // Read when the method is called, not when it is subscribed, so the token appended to the
        // URL can differ from the one in the header if it changes in between.
        val token = modelLocalData.token
        return getAuthHeader().flatMap { getClient(it).getStreamUrl(udid, mode, startTime) }
            .compose(RxUtils.errorResumeTransformerSingle())
            .map { response -> response.result.url + "&access_token=Bearer@" + token }
    }

    override fun getThumbnailUrl(udid: String, startTime: Long, mode: String): Single<String> {
        val token = modelLocalData.token
        return getAuthHeader().flatMap { getClient(it).getThumbnailUrl(udid, mode, startTime) }
            .compose(RxUtils.errorResumeTransformerSingle())
            .map { response -> response.result.url + "&access_token=Bearer@" + token }
    }

    override fun getEventCount(udid: String, startTime: Long, endTime: Long): Single<EventCountResponse> =
        RxUtils.unimplementedApiErrorSingle()

    override fun getEventArchiveCount(udid: String, startTime: Long, endTime: Long): Single<EventCountResponse> =
        RxUtils.unimplementedApiErrorSingle()

    override fun getArchiveEvents(
        udid: String,
        startTime: Long,
        endTime: Long,
        skip: Int,
        limit: Int,
    ): Single<List<EventInfo>>  = RxUtils.unimplementedApiErrorSingle()

    /**
     * Times are passed through unchanged, and the client takes limit before skip, so the last
     * arguments come in a different order than in this method.
     */
    override fun getEvents(
        udid: String,
        startTime: Long,
        endTime: Long,
        skip: Int,
        limit: Int,
    ): Single<List<EventInfo>> =
        getAuthHeader().flatMap { getClient(it).getEvents(udid, startTime, endTime, limit, skip, false)}
            .compose(RxUtils.errorResumeTransformerSingle())
            .map { response -> response.result }

    /**
     * Formats the given timestamp to the format "yyyy-MM-dd'T'HH:mm:00'Z'" in UTC timezone.
     *
     * @param timestamp the timestamp in milliseconds
     * @return the formatted time string
     */
    private fun formatRuleTime(timestamp: Long): String {
        // Minutes are kept but the seconds are the literal 00, so a timestamp of 90000 ms gives
        // "1970-01-01T00:01:00Z". A new formatter is made per call, so no formatter state is
        // shared between threads.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(timestamp)
    }

    override fun getEventsByNotification(udid: String, startTime: Long, endTime: Long, mode: String): Single<List<EventInfo>> =
        getAuthHeader().flatMap {
            getClient(it).getEventsByNotification(udid, formatRuleTime(startTime), formatRuleTime(endTime), mode)
        }
            .compose(RxUtils.errorResumeTransformerSingle())
            .map { response -> response.result }

    override fun getBindingServer(udid: String): Single<BindingServerResponse> = RxUtils.unimplementedApiErrorSingle()
}
