/*
 * Implements DeviceService against the device management REST API through Retrofit. Each networked
 * call follows the same chain: getAuthHeader builds headers from the stored token, then getClient
 * builds a DeviceAPIs client for the configured endpoint, and the request runs inside a flatMap.
 * Two RxUtils transformers built around authDataSource then wrap the whole chain. getVSaaSDevices
 * and updateDeviceByNVR send nothing and return fixed values at once.
 */
package com.tutk.cloud.dm.device

import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.device.model.AddDeviceParameter
import com.tutk.cloud.dm.device.model.AddDeviceResponse
import com.tutk.cloud.dm.device.model.UpdateDeviceParameter
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.model.DeviceInfoResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.DeviceService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

import okhttp3.Headers
import okhttp3.RequestBody

class DMDeviceService(
    private val authDataSource: DMAuthService,
    private val modelLocalData: CloudIdentityStore
) : DeviceService {
    /**
     * Resolved once, when the service is constructed. getClient checks its host and apiType again
     * on every request.
     */
    private val serviceEndPoint: ServiceEndpoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)

    /**
     * Throws when host is empty or apiType is null. It is only called inside flatMap lambdas, so
     * the Throwable becomes an error signal of the returned stream rather than escaping to the
     * caller. With host "h" and apiType "t", the base URL is "h/t/". The trailing slash lets
     * relative paths such as "api/v2/dm/devices" resolve to "h/t/api/v2/dm/devices".
     */
    private fun getClient(headers: Headers): DeviceAPIs {
        if (serviceEndPoint.host.isEmpty())
            throw Throwable("dm host not setting")
        val host = serviceEndPoint.host
        val apiType = serviceEndPoint.apiType ?: throw Throwable("dm api type not setting")
        return RetrofitManager.createEndPointClient(headers, "$host/$apiType/", DeviceAPIs::class.java)
    }

    /**
     * The token is read when the chain is subscribed, not when this method is called. Any
     * resubscription therefore uses the currently stored token.
     */
    override fun getDevices(): Single<DeviceInfoResponse> {
        return getAuthHeader()
                .flatMap { h: Headers ->
                    getClient(h)
                            .query()
                }
                .compose(RxUtils.addRefreshTokenTransformerSingle(authDataSource))
                .compose(RxUtils.errorResumeTransformerSingle())
    }

    /**
     * Emits an empty DeviceInfoResponse immediately without any request.
     */
    override fun getVSaaSDevices(): Single<DeviceInfoResponse> {
        return Single.just(DeviceInfoResponse())
    }

    override fun addDevice(parameter: AddDeviceParameter): Single<AddDeviceResponse> {
        // Built eagerly from the parameter's Gson JSON. Later changes to its var fields are not
        // sent by an already returned Single.
        val body: RequestBody =
            RetrofitManager.createRequestBody(parameter.toString())
        return getAuthHeader()
                .flatMap { h ->
                    getClient(h)
                            .add(body)
                }
                .compose(
                    RxUtils.addRefreshTokenTransformerSingle(
                        authDataSource
                    )
                )
                .compose(RxUtils.errorResumeTransformerSingle())
    }

    /**
     * Sends the JSON body as a PATCH to the device path for udid and completes with no payload.
     */
    override fun updateDevice(parameter: UpdateDeviceParameter, udid: String): Completable {
        val body: RequestBody = RetrofitManager.createRequestBody(parameter.toString())
        return getAuthHeader()
                .flatMapCompletable { h: Headers ->
                    getClient(h)
                            .update(body, udid)
                }
                .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
                .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun updateDeviceByNVR(parameter: UpdateDeviceParameter, udid: String): Completable {
        // Completes immediately; no request is made.
        return Completable.complete()
    }

    /**
     * Issues a DELETE for udid through the same header, client and transformer chain.
     */
    override fun removeDevice(udid: String): Completable {
        return getAuthHeader()
                .flatMapCompletable { h: Headers ->
                    getClient(h)
                            .delete(udid)
                }
                .compose(
                    RxUtils.addRefreshTokenTransformerCompletable(
                        authDataSource
                    )
                )
                .compose(RxUtils.errorResumeTransformerCompletable())
    }

    private fun getAuthHeader(): Single<Headers> {
        // Single.create defers the token read until subscription. If getToken or createHeader
        // throws, the exception reaches subscribers as onError.
        return Single.create<Headers> { emitter: SingleEmitter<Headers> ->
            val token: String = modelLocalData.getToken()
            val headers: Headers =
                RetrofitManager.createHeader(token)
            emitter.onSuccess(headers)
        }
    }
}
