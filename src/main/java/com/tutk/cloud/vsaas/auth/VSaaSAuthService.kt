/*
 * Implements AuthService for the VSaaS cloud, where only the code-for-token exchange and local
 * token removal do work and every other operation returns the unimplemented-API stream from
 * RxUtils. getVSaaSToken builds a form request with Basic authorization and sends it through a
 * Retrofit client made for the CloudRecording host. On success it hands both tokens to the
 * injected VSaaSIdentityStore, which removeToken later clears.
 */
package com.tutk.cloud.vsaas.auth

import com.tutk.cloud.aa.model.VendorInfo
import com.tutk.cloud.dm.auth.model.UpdateAccountInfoParameter
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.model.CodeResponse
import com.tutk.cloud.model.DMUserInfoResponse
import com.tutk.cloud.model.TokenResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.cloud.vsaas.data.VSaaSIdentityStore
import com.tutk.service.AuthService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.FormBody
import okhttp3.Headers

class VSaaSAuthService(private val modelLocalData: VSaaSIdentityStore) : AuthService {
    /**
     * Every request goes to this endpoint's host, while amServiceEndPoint supplies only the realm.
     */
    val serviceEndPoint: ServiceEndpoint = ServerConfiguration.getServiceEndPoint(
        CloudServiceType.CloudRecording)

    val amServiceEndPoint: ServiceEndpoint = ServerConfiguration.getServiceEndPoint(
        CloudServiceType.AuthenticationManagement)

    /**
     * Throws synchronously when the host is empty, so callers see the failure before any Single is
     * created, not through onError.
     */
    private fun getClient(headers: Headers): AuthAPIs {
        return if (serviceEndPoint.host.isNotEmpty()) {
            RetrofitManager.createEndPointClient(headers, serviceEndPoint.host, AuthAPIs::class.java)
        } else {
            throw Throwable("dm host not setting")
        }
    }

    override fun getToken(code: String): Single<TokenResponse> {
        return RxUtils.unimplementedApiErrorSingle()
    }

    override fun getVSaaSToken(code: String): Single<TokenResponse> {
        // A null realm passes through and is sent below as an empty query value, while an empty
        // non-null realm throws here, when the method is called.
        val realm = amServiceEndPoint.realm?.let { realm ->
            if (realm.isNotEmpty()) {
                realm
            } else {
                throw Throwable("am realm not setting")
            }
        }
        val headers = Headers.headersOf(
            "Authorization",
            "Basic ${RetrofitManager.vSaaSAuthorization()}",
            "content-type",
            "application/x-www-form-urlencoded")

        val body = FormBody.Builder()
            .add("grant_type", "authorization_code")
            .add("code", code)
            .build()

        // Tokens are saved in doOnSuccess before the error transformer runs, so a failed request
        // leaves the stored tokens as they were.
        return getClient(headers).getToken(body, realm ?: "")
            .doOnSuccess { tokenResponse ->
                modelLocalData.saveToken(tokenResponse.accessToken, tokenResponse.refreshToken)
            }
            .compose(RxUtils.errorResumeTransformerSingle())
    }

    override fun refreshToken(): Single<TokenResponse> {
        return RxUtils.unimplementedApiErrorSingle()
    }

    override fun getAccountInfo(): Single<DMUserInfoResponse> {
        return RxUtils.unimplementedApiErrorSingle()
    }

    override fun getVendorInfo(): Single<VendorInfo> {
        return RxUtils.unimplementedApiErrorSingle()
    }

    override fun updateAccountInfo(parameter: UpdateAccountInfoParameter): Completable {
        return RxUtils.unimplementedApiErrorCompletable()
    }

    override fun deleteAccount(): Completable {
        return RxUtils.unimplementedApiErrorCompletable()
    }

    override fun getAuthCode(): Single<CodeResponse> {
        return RxUtils.unimplementedApiErrorSingle()
    }

    override fun removeToken(): Completable {
        // The store is cleared on each subscription, not when this method is called, and an
        // exception from removeToken becomes the Completable's error.
        return Completable.create {
            modelLocalData.removeToken()
            it.onComplete()
        }
    }

    override fun removeAccountId(): Completable {
        return RxUtils.unimplementedApiErrorCompletable()
    }
}
