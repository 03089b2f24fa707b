/*
 * Makes device management calls over Retrofit against the DeviceManagement endpoint. Each request
 * first builds auth headers from the token stored in CloudIdentityStore. It then creates a client
 * for those headers and runs the API call. The result passes through RxUtils' refresh-token
 * transformer, given the AADMAuthService, and then its error-resume transformer, in that order.
 * VSaaS device listing is answered locally with an empty response.
 */
package com.tutk.cloud

import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.device.DeviceAPIs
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

import okhttp3.Headers

class DMAADeviceService(private val authDataSource: AADMAuthService,
                        private val modelLocalData: CloudIdentityStore) : DeviceService {
    /**
     * Fetched once when the service is constructed and reused for every client.
     */
    private val serviceEndPoint: ServiceEndpoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)
    /**
     * A new client is built per request so that it carries that request's headers. Callers invoke
     * this inside flatMap, so the Throwables surface as errors of the returned Single or
     * Completable. For example, host "h" with apiType "v1" gives the base URL "h/v1/".
     */
    private fun getClient(headers: Headers): DeviceAPIs {
        if(serviceEndPoint.host.isEmpty()) throw Throwable("dm host not setting")
        val apiType = serviceEndPoint.apiType ?: throw Throwable("dm api type not setting")
        return RetrofitManager.createEndPointClient(headers,serviceEndPoint.host + "/" + apiType + "/", DeviceAPIs::class.java)
    }

    override fun getDevices(): Single<DeviceInfoResponse> {
        return getAuthHeader()
            .flatMap { getClient(it).query() }
            .compose(RxUtils.addRefreshTokenTransformerSingle(authDataSource))
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun getVSaaSDevices(): Single<DeviceInfoResponse> {
        // This service does not fetch VSaaS devices, so it always returns an empty response.
        return Single.just(DeviceInfoResponse())
    }

    override fun addDevice(parameter: AddDeviceParameter): Single<AddDeviceResponse> {
        // The body is the parameter's toString() output, built when the method is called rather
        // than on subscription.
        val body = RetrofitManager.createRequestBody(parameter.toString())
        return getAuthHeader()
            .flatMap { getClient(it).add(body) }
            .compose(RxUtils.addRefreshTokenTransformerSingle(authDataSource))
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun updateDevice(parameter: UpdateDeviceParameter, udid: String): Completable {
        // As in addDevice, the body comes from toString() and is built eagerly, while the udid
        // goes to the client call separately.
        val body = RetrofitManager.createRequestBody(parameter.toString())
        return getAuthHeader()
            .flatMapCompletable { getClient(it).update(body, udid) }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun updateDeviceByNVR(parameter: UpdateDeviceParameter, udid: String): Completable {
        // Same flow as updateDevice but calls updateByNVR on the client.
        val body = RetrofitManager.createRequestBody(parameter.toString())
        return getAuthHeader()
            .flatMapCompletable { getClient(it).updateByNVR(body, udid) }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    /**
     * Needs no request body, only the udid.
     */
    override fun removeDevice(udid: String): Completable {
        return getAuthHeader()
            .flatMapCompletable { getClient(it).delete(udid) }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    /**
     * Single.create defers reading the token until subscription, so each subscription uses the
     * token stored at that moment.
     */
    private fun getAuthHeader(): Single<Headers> {
        return Single.create {
            val tokenData = modelLocalData.token
            val headers = RetrofitManager.createHeader(tokenData)
            it.onSuccess(headers)
        }
    }
}
