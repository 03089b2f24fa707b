/*
 * Sends tracking events to the device-management endpoint as a Completable. Each logEvent call
 * builds an auth header from the stored token, creates a Retrofit client for the configured host
 * and posts the parameter. The result then passes through the token-refresh transformer and after
 * that the error-resume transformer.
 */
package com.tutk.cloud.dm.tracking

import com.tutk.cloud.dm.tracking.model.TrackingParameter
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.AuthService
import com.tutk.service.IdentityStore
import com.tutk.service.TrackingService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.Headers

class DMTrackingService(private val authDataSource: AuthService, private val modelLocalData: IdentityStore):TrackingService {
    private val serviceEndPoint: ServiceEndpoint = ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)

    /**
     * Single.create reads the token when the Single is subscribed, not when logEvent is called.
     */
    private fun getAuthHeader(): Single<Headers> {
        return Single.create { emitter ->
            val token = modelLocalData.token
            emitter.onSuccess(RetrofitManager.createHeader(token))
        }
    }

    /**
     * Throws when the configured host is empty; because the getter runs inside flatMapCompletable,
     * the throw reaches subscribers as an error instead of escaping logEvent.
     */
    private val host: String
        get(){
            val endpointHost = serviceEndPoint.host
            if (endpointHost.isNotEmpty())
                return endpointHost
            else
                throw Throwable("dm host not setting")
        }

    private fun getClient(headers: Headers): TrackingAPIs {
        return RetrofitManager.createEndPointClient(
            headers,
            host,
            TrackingAPIs::class.java
        )
    }

    override fun logEvent(parameter: TrackingParameter): Completable {
        return getAuthHeader()
            .flatMapCompletable {
                getClient(it).track(parameter)
            }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }
}
