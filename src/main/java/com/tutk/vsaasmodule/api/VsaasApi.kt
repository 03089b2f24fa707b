package com.tutk.vsaasmodule.api

import com.tutk.vsaasmodule.FlavorConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The VSaaS cloud requests of the module. Token, device and GraphQL ("be") requests go to the VSaaS
 * server; media requests go to the device's binding server; payments to the payment server. Each
 * request is asynchronous and answers through the OkHttp callback it is given.
 *
 * The server addresses come from the cloud setting the app's FlavorConfig reads (the system
 * properties "cloud.url.vsaas" and "cloud.url.payment", or "cloud.url" for every server) when it is
 * set, otherwise from this module's FlavorConfig.
 */
object VsaasApi {
    /**
     * This type also labels the GraphQL bodies, which are raw query text rather than JSON.
     */
    private val JSON = "application/json".toMediaType()

    /**
     * One client serves every request, so all of them share its connection pool and the 15 s
     * connect and 30 s read limits.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Read when each request is built, so a new token applies only to requests built after
     * setToken.
     */
    private var mToken = ""
    private var mRefreshToken = ""

    /**
     * cloud.url.vsaas takes precedence over cloud.url; with neither set, FlavorConfig.BASE_URL is
     * used.
     */
    fun getVsaasBaseUrl(): String = setting("vsaas") ?: FlavorConfig.BASE_URL

    private fun getPayBaseUrl(): String = setting("payment") ?: FlavorConfig.BASE_PAY_URL

    /**
     * Read on every call, so a property changed at run time takes effect on the next request.
     */
    private fun setting(server: String): String? = System.getProperty("cloud.url.$server") ?: System.getProperty("cloud.url")

    fun getVsaasToken(): String = mToken

    fun setToken(token: String) {
        mToken = token
    }

    fun setRefreshToken(refreshToken: String) {
        mRefreshToken = refreshToken
    }

    /** Exchanges an OAuth authorization code for the access and refresh tokens. */
    fun getToken(code: String, callback: Callback) {
        // Sent as a form, without the Authorization header that the other VSaaS requests carry.
        val body = FormBody.Builder()
            .add("grant_type", "authorization_code")
            .add("code", code)
            .build()
        enqueue(Request.Builder().url(getVsaasBaseUrl() + "/vsaas/api/v1/auth/oauth_token").post(body), callback)
    }

    fun addDevice(parameters: AddDeviceParameters, callback: Callback) {
        val json = JSONObject()
            .put("udid", parameters.udid)
            .put("displayName", parameters.nickname)
            .put("fwVer", parameters.fw_ver)
            .put("credential", parameters.credential)
            .put("type", parameters.type)
        enqueue(authorized("/vsaas/api/v1/dm/devices").post(json.toString().toRequestBody(JSON)), callback)
    }

    fun removeDevice(udid: String, callback: Callback) {
        enqueue(authorized("/vsaas/api/v1/dm/devices/$udid").delete(), callback)
    }

    fun updateDevice(parameters: UpdateDeviceParameters, callback: Callback) {
        val json = JSONObject()
            .put("displayName", parameters.displayName)
            .put("state", parameters.state)
            .put("credential", parameters.credential)
            .put("fwVer", parameters.fwVer)
        enqueue(authorized("/vsaas/api/v1/dm/devices/${parameters.udid}").put(json.toString().toRequestBody(JSON)), callback)
    }

    /** All devices of the account, or only the one named by udid. */
    fun getDeviceList(udid: String?, callback: Callback) {
        // A null or empty udid gives the whole list.
        val path = if (udid.isNullOrEmpty()) "/vsaas/api/v1/dm/devices" else "/vsaas/api/v1/dm/devices?udid=$udid"
        enqueue(authorized(path).get(), callback)
    }

    fun getBindingServer(udid: String, callback: Callback) {
        graphql("query {get_binding_server(udid:\"$udid\")}", callback)
    }

    fun getAllEventCount(parameters: GetEventParameters, device: String?, isArchieve: Boolean, callback: Callback) {
        graphql("query {get_event_count(${eventFilter(parameters, device, isArchieve)})}", callback)
    }

    /** One page of events: limit events after skipping skip of them. */
    fun getAllEventList(parameters: GetEventParameters, device: String?, skip: Int, limit: Int, isArchieve: Boolean, callback: Callback) {
        // For example, skip 20 and limit 10 append ",skip:20,limit:10" and ask for events 21 to
        // 30.
        val filter = eventFilter(parameters, device, isArchieve) + ",skip:$skip,limit:$limit"
        graphql("query {get_event_list($filter){$EVENT_FIELDS}}", callback)
    }

    /** Every event of the range, of all devices. */
    fun getAllEventList(parameters: GetEventParameters, callback: Callback) {
        // This query has no device filter, no archive filter, and no skip or limit.
        graphql("query {get_event_list(${eventFilter(parameters, null, false)}){$EVENT_FIELDS}}", callback)
    }

    /** Event counts per device and day; the range is given as yyyy-MM-dd dates. */
    fun getEventDailyStatistics(parameters: GetEventParameters, callback: Callback) {
        // start_time and end_time are sent as the dates, so here they must already be yyyy-MM-dd.
        graphql("query {getEventDailyStatistics(start_date:\"${parameters.start_time}\",end_date:\"${parameters.end_time}\"){device,date,count}}", callback)
    }

    fun getArchivedEventList(callback: Callback) {
        graphql("query {get_archieved_event_list {device,events{start_time,expires,pk}}}", callback)
    }

    fun removeEvent(pk: String, callback: Callback) {
        graphql("mutation {remove_event(pk:\"$pk\")}", callback)
    }

    fun getContractList(parameters: GetContractParameters, callback: Callback) {
        // Only fields whose flag is true are requested; with responsePk and responsePlan alone,
        // this gives "pk,plan".
        val fields = listOf(
            parameters.responsePk to "pk", parameters.responseCreate to "created", parameters.responseUpdated to "updated",
            parameters.responseVendor to "vendor", parameters.responseExpires to "expires", parameters.responseAccount to "account",
            parameters.responsePlan to "plan", parameters.responseState to "state", parameters.responseNickname to "nickname",
            parameters.responseDescription to "description", parameters.responseDuration_type to "duration_type",
            parameters.responseDevices to "devices{udid,nickname}", parameters.responseTerms to "terms"
        ).filter { it.first }.joinToString(",") { it.second }
        // An empty device leaves out the argument list entirely.
        val filter = if (parameters.device.isEmpty()) "" else "(device:\"${parameters.device}\")"
        // With no flag set the braces are dropped too, giving "query {get_contract_list}".
        graphql("query {get_contract_list$filter${if (fields.isEmpty()) "" else "{$fields}"}}", callback)
    }

    fun bindingContract(parameters: BindingContractParameters, callback: Callback) {
        graphql("mutation {create_binding(contract:\"${parameters.contract}\",device:\"${parameters.device}\")}", callback)
    }

    fun unbindingContract(parameters: UnBindingContractParameters, callback: Callback) {
        graphql("mutation {remove_binding(device:\"${parameters.device}\")}", callback)
    }

    /** Asks the binding server for an event's icon; the answer carries the url to download. */
    fun getEventThumbnail(parameters: GetEventThumbnailParameters, callback: Callback) {
        // Always asks in ASK_ICON mode, whatever mode a playback request would use.
        val query = "query {ask_media(device:\"${parameters.device}\",timestamp:\"${parameters.timestamp}\"," +
                "length:${parameters.length},mode:${VsaasMode.ASK_ICON},role:android){code,ret,url}}"
        // bindingServer must be a full URL, because it replaces the VSaaS base. The bearer token
        // is still sent to it.
        enqueue(authorized(parameters.bindingServer, absolute = true).post(query.toRequestBody(JSON)), callback)
    }

    fun downloadEventThumbnail(url: String, callback: Callback) {
        // The url is fetched exactly as given, with no Authorization header.
        enqueue(Request.Builder().url(url).get(), callback)
    }

    /** Asks the binding server for an event's video; the returned call can be cancelled. */
    fun getPlaybackUrl(parameters: GetPlayBackUrlParameters, callback: Callback): Call {
        val query = "query {ask_media(device:\"${parameters.device}\",timestamp:\"${parameters.timestamp}\"," +
                "length:${parameters.length},mode:${parameters.mode},role:android){code,ret,url}}"
        // Same query as the thumbnail request, but with the caller's mode.
        return enqueue(authorized(parameters.bindingServer, absolute = true).post(query.toRequestBody(JSON)), callback)
    }

    fun downloadEvent(url: String, callback: Callback): Call = enqueue(Request.Builder().url(url).get(), callback)

    /** Creates a contract for a plan; the answer is either a url to pay at or data.message "ok". */
    fun vsaasPay(parameters: CreateContractParameters, callback: Callback) {
        val json = JSONObject()
            .put("plan", parameters.plan)
            .put("payment_type", parameters.paymentType)
            .put("data", parameters.data)
        // The payment base comes from cloud.url.payment, then cloud.url, then
        // FlavorConfig.BASE_PAY_URL.
        enqueue(authorized(getPayBaseUrl() + "/payment/api/v1/contract", absolute = true).post(json.toString().toRequestBody(JSON)), callback)
    }

    /** Redeems a promotion code; the answer's data.message is "ok" when it was taken. */
    fun vsaasPayPromotion(data: String, callback: Callback) {
        val json = JSONObject().put("data", data)
        enqueue(authorized(getPayBaseUrl() + "/payment/api/v1/promotion", absolute = true).post(json.toString().toRequestBody(JSON)), callback)
    }

    private const val EVENT_FIELDS = "pk,device,is_archieve,start_time_ts,event_type,event_id"

    /**
     * For example, start "A", end "B", isArchieve true and device "D" give
     * start_time:"A",end_time:"B",is_archieve:true,device:"D". A false flag adds nothing rather
     * than is_archieve:false. A null or empty device leaves out the device filter, which covers
     * every device.
     */
    private fun eventFilter(parameters: GetEventParameters, device: String?, isArchieve: Boolean): String {
        var filter = "start_time:\"${parameters.start_time}\",end_time:\"${parameters.end_time}\""
        if (isArchieve) filter += ",is_archieve:true"
        if (!device.isNullOrEmpty()) filter += ",device:\"$device\""
        return filter
    }

    private fun graphql(query: String, callback: Callback) {
        enqueue(authorized("/vsaas/api/v1/be").post(query.toRequestBody(JSON)), callback)
    }

    /**
     * When absolute is true, path is the whole URL. Otherwise it is appended to the VSaaS base as
     * resolved at this moment.
     */
    private fun authorized(path: String, absolute: Boolean = false): Request.Builder =
        Request.Builder()
            .url(if (absolute) path else getVsaasBaseUrl() + path)
            .header("Authorization", "Bearer $mToken")

    /**
     * Returns the call already enqueued so that callers can cancel it. OkHttp runs the callback on
     * its own worker thread, not the main thread.
     */
    private fun enqueue(builder: Request.Builder, callback: Callback): Call =
        client.newCall(builder.build()).also { it.enqueue(callback) }
}
