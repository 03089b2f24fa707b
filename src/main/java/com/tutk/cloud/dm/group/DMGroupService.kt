/*
 * Implements GroupService over the device-management group endpoints. Each operation reads the
 * stored token into headers when it is subscribed and builds a fresh GroupAPIs client for the
 * configured host and api type. It then sends one request and passes the outcome through the
 * token-refresh transformer, followed by the error-resume transformer. Request bodies for writes
 * are built when the method is called, before anything is subscribed.
 */
package com.tutk.cloud.dm.group

import com.tutk.cloud.dm.group.model.AddGroupParameter
import com.tutk.cloud.dm.group.model.GroupInfo
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.AuthService
import com.tutk.service.GroupService
import com.tutk.service.IdentityStore

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import okhttp3.Headers

import org.json.JSONArray
import org.json.JSONObject

class DMGroupService(
    private val authDataSource: AuthService,
    private val modelLocalData: IdentityStore
) : GroupService {

    /**
     * Looked up once per service instance; getClient reads its host and apiType on every call.
     */
    private val serviceEndPoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)

    /**
     * Example: host "h" and apiType "p" give the base "h/p/". A missing host or api type throws
     * here; because this runs inside flatMap, RxJava turns the throw into an error on the returned
     * stream.
     */
    private fun getClient(headers: Headers): GroupAPIs {
        val host = serviceEndPoint.host
        if (host.isEmpty()) {
            throw Throwable("dm host not setting")
        }

        val path = serviceEndPoint.apiType ?: throw Throwable("dm api type not setting")

        val url = "$host/$path/"

        return RetrofitManager.createEndPointClient(headers, url, GroupAPIs::class.java)
    }

    private fun getAuthHeader(): Single<Headers> {
        // The token is read inside create, so each subscription, a retry included, sends whatever
        // token is stored at that moment.
        return Single.create { emitter ->
            val token = modelLocalData.token
            emitter.onSuccess(RetrofitManager.createHeader(token))
        }
    }

    override fun getGroups(): Single<ArrayList<GroupInfo>> {
        // Only the devices list from the reply is emitted.
        return getAuthHeader()
            .flatMap { header -> getClient(header).query() }
            .map { it.devices }
            .compose(RxUtils.addRefreshTokenTransformerSingle(authDataSource))
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun addGroup(parameter: AddGroupParameter): Completable {
        // The body is the text that parameter.toString() returns at call time.
        val body = RetrofitManager.createRequestBody(parameter.toString())
        return getAuthHeader()
            .flatMapCompletable { header -> getClient(header).add(body) }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun updateGroupName(pk: String, name: String): Completable {
        val body = JSONObject()
        body.put("groupName", name)

        val innerJson = body.toString()
        // The request body is {"groupName": name}.
        val requestBody = RetrofitManager.createRequestBody(innerJson)
        return getAuthHeader()
            .flatMapCompletable { authHeader -> getClient(authHeader).update(pk, requestBody) }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    /**
     * Sends a PATCH whose body is {"devices": [ids]}, so ["a","b"] gives {"devices":["a","b"]} and
     * an empty list sends an empty array.
     */
    override fun addDevices(pk: String, devices: List<String>): Completable {
        val ids = JSONArray()
        devices.forEach {
            ids.put(it)
        }

        val body = JSONObject()
        body.put("devices", ids)

        val json = body.toString()

        val requestBody = RetrofitManager.createRequestBody(json)

        return getAuthHeader()
            .flatMapCompletable { header -> getClient(header).update(pk, requestBody) }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun removeGroup(pk: String): Completable {
        return getAuthHeader()
            .flatMapCompletable { header -> getClient(header).delete(pk) }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun removeDevices(pk: String, devices: List<String>): Completable {
        // Comma-separated device list; the trailing comma is dropped below
        var filterString = ""
        // Example: ["a","b"] builds "a,b,", and "a,b" is sent as the devices query; an empty list
        // sends an empty string.
        devices.forEach { str ->
            filterString += "$str,"
        }

        return getAuthHeader()
            .flatMapCompletable { header -> getClient(header).delete(pk, filterString.dropLast(1)) }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }
}
