/*
 * Sends app check-in and check-out requests to the device-management service. Each call turns its
 * parameter's toString output into a request body, wraps the stored token in headers, builds a
 * Retrofit client for the configured host and API type, and posts. The result then passes through
 * the refresh-token transformer, which uses the auth service, and then through the error-resume
 * transformer, in that order.
 */
package com.tutk.cloud.dm.push

import com.tutk.cloud.dm.push.model.CheckInParameter
import com.tutk.cloud.dm.push.model.CheckOutParameter
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.AuthService
import com.tutk.service.IdentityStore
import com.tutk.service.UserStateService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.Headers

class DMUserStateService(private val authDataSource: AuthService,
                         private val modelLocalData: IdentityStore
) : UserStateService {
    private val serviceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)

    private fun getClient(headers: Headers): PushAPIs {
        // Throws when the host is empty or the API type is null; because this runs inside
        // flatMapCompletable, the throw becomes an error of the returned Completable instead of
        // escaping the caller.
        val dmHost =
            if (serviceEndPoint.host.isEmpty()) throw Throwable("dm host not setting") else serviceEndPoint.host
        val dmApiType = serviceEndPoint.apiType ?: throw Throwable("dm api type not setting")

        val url = "$dmHost/$dmApiType/"

        return RetrofitManager.createEndPointClient(headers, url, PushAPIs::class.java)
    }

    /**
     * Reads the token when the Single is subscribed, not when checkIn or checkOut is called, so a
     * token stored in between is used.
     */
    private fun getAuthHeader(): Single<Headers> = Single.create { emitter ->
        emitter.onSuccess(RetrofitManager.createHeader(modelLocalData.token))
    }

    override fun checkIn(parameter: CheckInParameter): Completable =
        RetrofitManager.createRequestBody(parameter.toString())
            .let { requestBody ->
                getAuthHeader().flatMapCompletable { headers ->
                    getClient(headers).checkIn(requestBody)
                }.compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
                    .compose(RxUtils.errorResumeTransformerCompletable())
            }

    override fun checkOut(parameter: CheckOutParameter): Completable =
        RetrofitManager.createRequestBody(parameter.toString())
            .let { requestBody ->
                getAuthHeader().flatMapCompletable { headers ->
                    getClient(headers).checkOut(requestBody)
                }.compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
                    .compose(RxUtils.errorResumeTransformerCompletable())
            }
}
