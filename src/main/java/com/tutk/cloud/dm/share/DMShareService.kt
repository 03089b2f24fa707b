/*
 * Carries out device-sharing actions by calling the device management REST endpoints through a
 * Retrofit client that is built per call. Each operation first makes auth headers from the stored
 * token, then builds a client for the configured host and API type, then makes one request. Every
 * chain then passes through the refresh-token transformer and then the error-resume transformer,
 * in that order. Create, query and accept send the header from RetrofitManager.createHeader, while
 * remove and reject send a Bearer authorization header.
 */
package com.tutk.cloud.dm.share

import com.tutk.cloud.dm.share.model.AddShareParameter
import com.tutk.cloud.dm.share.model.CreateShareParameter
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.model.ShareDeviceResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.AuthService
import com.tutk.service.IdentityStore
import com.tutk.service.ShareService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.Headers

class DMShareService(
    private val authDataSource: AuthService,
    private val modelLocalData: IdentityStore
) : ShareService {

    /**
     * Looked up once, when the service is built, and checked only in getClient, so a missing host
     * or API type shows up as an error in the stream, not as a failure in the constructor.
     */
    private val serviceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)

    /**
     * The base URL is host + "/" + apiType + "/", so host H and apiType T give H/T/, and the
     * relative paths in ShareAPIs are appended to it. RxJava catches the Throwables thrown here
     * inside flatMap and emits them as onError.
     */
    private fun getClient(header: Headers): ShareAPIs {
        if (serviceEndPoint.host.isEmpty()) {
            throw Throwable("dm host not setting")
        } else {
            val apiType = serviceEndPoint.apiType ?: throw Throwable("dm api type not setting")
            return RetrofitManager.createEndPointClient(
                header,
                serviceEndPoint.host + "/" + apiType + "/",
                ShareAPIs::class.java
            )
        }
    }

    override fun createSharing(parameter: CreateShareParameter): Completable {
        // The body is built as soon as the method is called, while the header and client are only
        // built on subscription.
        val body = RetrofitManager.createRequestBody(parameter.toString())
        // Refresh handling comes before error-resume, so the refresh transformer sees failures
        // before they reach the resume step.
        return getAuthHeader()
            .flatMapCompletable {
                getClient(it)
                    .create(body)
            }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())

    }

    override fun querySharing(): Single<ShareDeviceResponse> {
        return getAuthHeader()
            .flatMap {
                getClient(it)
                    .query()
            }
            .compose(RxUtils.addRefreshTokenTransformerSingle(authDataSource))

            .compose(RxUtils.errorResumeTransformerSingle())

    }

    override fun acceptSharing(parameter: AddShareParameter): Completable {
        val body = RetrofitManager.createRequestBody(parameter.toString())
        return getAuthHeader()
            .flatMapCompletable {
                getClient(it)
                    .accept(body)
            }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))

            .compose(RxUtils.errorResumeTransformerCompletable())

    }

    override fun removeSharing(pk: String, udid: String): Completable {
        // With isJWT true, the token is sent as "authorization: Bearer <token>" instead of through
        // createHeader.
        return getAuthHeader(true)
            .flatMapCompletable {
                getClient(it)
                    .delete(pk, udid)
            }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())

    }

    override fun rejectSharing(pk: String, udid: String): Completable {
        return getAuthHeader(true)
            .flatMapCompletable {
                getClient(it)
                    .reject(pk, udid)
            }
            .compose(RxUtils.addRefreshTokenTransformerCompletable(authDataSource))
            .compose(RxUtils.errorResumeTransformerCompletable())
    }

    /**
     * The token is read inside Single.create, so each subscription reads it again and picks up a
     * token stored after this method was called.
     */
    private fun getAuthHeader(isJWT: Boolean = false): Single<Headers> {
        return Single.create<Headers> {
            val token = modelLocalData.token
            it.onSuccess(
                if (isJWT)
                    Headers.headersOf(
                        "authorization",
                        "${"Bearer"} ${token}"
                    )
                else
                    RetrofitManager.createHeader(token)
            )
        }
    }
}
