/*
 * Serves device calls against the DM endpoint through Retrofit clients, and takes the VSaaS device
 * list from a separate VSaaS service. Each DM call first builds headers from the stored token,
 * then creates a client for those headers and sends the request. The result then passes through a
 * token-refresh transformer tied to the auth service and an error-resume transformer, in that
 * order.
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
import com.tutk.cloud.model.DeviceInfoResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.cloud.vsaas.device.VSaaSDeviceService
import com.tutk.service.DeviceService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.Headers

class DMVSaaSDeviceService(
        private val authDataSource: AADMAuthService,
        private val modelLocalData: CloudIdentityStore,
        private val vSaaSDeviceService: VSaaSDeviceService
) : DeviceService {

    /**
     * Looked up once when the service is built, so later changes to the server configuration are
     * not seen by this instance.
     */
    private val serviceEndPoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)

    private fun getClient(options: Headers): DeviceAPIs {
        // The base URL is host + "/" + apiType + "/", so host "h" with apiType "v1" gives "h/v1/".
        // An empty host or a null apiType throws. Because this runs inside flatMap, the throw
        // reaches the subscriber as an error rather than at call time.
        return if (serviceEndPoint.host.isNotEmpty()) {
            serviceEndPoint.apiType?.let {
                RetrofitManager.createEndPointClient(
                        options,
                        serviceEndPoint.host + "/" + it + "/",
                        DeviceAPIs::class.java
                )
            } ?: throw Throwable("dm api type not setting")
        } else {
            throw Throwable("dm host not setting")
        }
    }

    override fun getDevices(): Single<DeviceInfoResponse> {
        return header.flatMap {
            getClient(it).query()
        }
                .compose(RxUtils.addRefreshTokenTransformerSingle(authDataSource))
                .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun getVSaaSDevices(): Single<DeviceInfoResponse> {
        // Bypasses the DM endpoint and this class's refresh and error transformers.
        return vSaaSDeviceService.getDevices()
    }

    override fun addDevice(parameter: AddDeviceParameter): Single<AddDeviceResponse> {
        // The body is made from parameter.toString() when addDevice is called, before any
        // subscription.
        val body = RetrofitManager.createRequestBody(parameter.toString())
        return header.flatMap {
            getClient(it).add(body)
        }
                .compose(RxUtils.addRefreshTokenTransformerSingle(authDataSource))
                .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun updateDevice(parameter: UpdateDeviceParameter, udid: String): Completable {
        val body = RetrofitManager.createRequestBody(parameter.toString())
        return header.flatMapCompletable {
            getClient(it).update(body, udid)
        }
                .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
                .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun updateDeviceByNVR(parameter: UpdateDeviceParameter, udid: String): Completable {
        return RxUtils.unimplementedApiErrorCompletable();
    }

    override fun removeDevice(udid: String): Completable {
        return header.flatMapCompletable {
            getClient(it).delete(udid)
        }
                .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
                .compose(RxUtils.errorResumeTransformerCompletable())
    }

    private val header: Single<Headers>
        get() = Single.create {
            it.onSuccess(RetrofitManager.createHeader(modelLocalData.token))
        }
}
