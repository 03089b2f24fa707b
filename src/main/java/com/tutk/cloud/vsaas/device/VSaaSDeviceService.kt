/*
 * Implements DeviceService against the CloudRecording host. Each working call reads the current
 * token from the IdentityStore, builds an authorized Retrofit client for that request, and passes
 * the result through an RxUtils error transformer. Query, add and delete map onto DeviceAPIs, and
 * both update operations return the unimplemented-API stream.
 */
package com.tutk.cloud.vsaas.device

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
import com.tutk.service.IdentityStore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.Headers
import okhttp3.RequestBody

class VSaaSDeviceService(private val modelLocalData: IdentityStore) : DeviceService {
    private val serviceEndPoint: ServiceEndpoint = ServerConfiguration.getServiceEndPoint(
        CloudServiceType.CloudRecording)

    /**
     * A new client is built per call with that call's headers, and an empty host throws here,
     * before a Single exists.
     */
    private fun getClient(headers: Headers): DeviceAPIs {
        return if (serviceEndPoint.host.isNotEmpty()) {
            RetrofitManager.createEndPointClient(headers, serviceEndPoint.host, DeviceAPIs::class.java)
        } else {
            throw Throwable("vsaas host not setting")
        }
    }

    override fun getDevices(): Single<DeviceInfoResponse> {
        // The token is read when the method is called, not on subscription, so a token saved
        // between the two is not used.
        val token = modelLocalData.getToken()
        return getClient(RetrofitManager.createHeader(token)).query()
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    /**
     * Sends the same query as getDevices.
     */
    override fun getVSaaSDevices(): Single<DeviceInfoResponse> {
        val token = modelLocalData.getToken()
        return getClient(RetrofitManager.createHeader(token)).query()
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun addDevice(parameter: AddDeviceParameter): Single<AddDeviceResponse> {
        val token = modelLocalData.getToken()
        // The body text is whatever AddDeviceParameter.toString returns, so that method alone
        // defines the payload sent to the add endpoint.
        val body: RequestBody = RetrofitManager.createRequestBody(parameter.toString())
        return getClient(RetrofitManager.createHeader(token)).add(body)
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun updateDevice(parameter: UpdateDeviceParameter, udid: String): Completable {
        return RxUtils.unimplementedApiErrorCompletable()
    }

    override fun updateDeviceByNVR(parameter: UpdateDeviceParameter, udid: String): Completable {
        return RxUtils.unimplementedApiErrorCompletable()
    }

    override fun removeDevice(udid: String): Completable {
        val token = modelLocalData.getToken()
        return getClient(RetrofitManager.createHeader(token)).delete(udid)
            .compose(RxUtils.errorResumeTransformerCompletable())
    }
}
