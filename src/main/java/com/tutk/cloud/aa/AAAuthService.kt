/*
 * Implements AuthService against the authentication/authorization endpoint, which is resolved once
 * when the service is built. Each call builds a fresh Retrofit client with either a Basic header
 * or a header made from the stored access token. getToken and refreshToken write the returned
 * tokens into the CloudIdentityStore. getAccountInfo stores the account id, and updateAccountInfo
 * later reads that id to build its path. Vendor info, auth code, account deletion and token
 * removal return fixed values without any request.
 */
package com.tutk.cloud.aa

import com.tutk.cloud.aa.model.VendorInfo
import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.model.UpdateAccountInfoParameter
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.RetrofitManager
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.http.ServiceEndpoint
import com.tutk.cloud.model.CodeResponse
import com.tutk.cloud.model.DMUserInfoResponse
import com.tutk.cloud.model.TokenResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.AuthService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.RequestBody

/**
 * Sent as grant_type when getToken exchanges an authorization code.
 */
private const val GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code"
/**
 * Sent as grant_type by refreshToken, together with the stored refresh token.
 */
private const val GRANT_TYPE_REFRESH_TOKEN = "refresh_token"

class AAAuthService(private val modelLocalData: CloudIdentityStore) : AuthService {
    /**
     * Every request uses this endpoint's host, and getToken also sends its realm.
     */
    private val serviceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.AuthenticationAuthorization)

    /**
     * A client is built per call because the headers differ: token calls use Basic, while account
     * calls use the stored token.
     */
    private fun getClient(headers: Headers, server: String) =
        RetrofitManager.createEndPointClient(headers, server, AuthorizationAuthenticationAPIs::class.java)

    /**
     * Makes no request and returns the Single from RxUtils.unimplementedApiErrorSingle.
     */
    override fun getVSaaSToken(code: String): Single<TokenResponse> = RxUtils.unimplementedApiErrorSingle()

    /**
     * The server wraps the token in result. It is unwrapped by map, so the saved values come from
     * the inner TokenResponse.
     */
    override fun getToken(code: String): Single<TokenResponse> {
        val headers = Headers.headersOf("authorization", "Basic ${RetrofitManager.aaAuthorization()}")
        val requestBody = FormBody.Builder()
                .add("grant_type", GRANT_TYPE_AUTHORIZATION_CODE)
                .add("code", code)
                .build()
        return getClient(headers, serviceEndPoint.host)
                .getToken(requestBody, serviceEndPoint.realm.orEmpty())
                .compose(RxUtils.errorResumeTransformerSingle())
                .map { it.result }
                .doOnSuccess { modelLocalData.saveToken(it.accessToken, it.refreshToken) }
    }

    /**
     * The stored refresh token is read at call time. This endpoint returns a TokenResponse
     * directly, with no result wrapper.
     */
    override fun refreshToken(): Single<TokenResponse> {
        val refreshToken = modelLocalData.getRefreshToken()
        val headers = Headers.headersOf("authorization", "Basic ${RetrofitManager.aaAuthorization()}")
        val requestBody = FormBody.Builder()
                .add("grant_type", GRANT_TYPE_REFRESH_TOKEN)
                .add("refresh_token", refreshToken)
                .build()
        return getClient(headers, serviceEndPoint.host)
                .refreshToken(requestBody)
                .compose(RxUtils.errorResumeTransformerSingle())
                .doOnSuccess { modelLocalData.saveToken(it.accessToken, it.refreshToken) }
    }

    /**
     * Converts the nested result.info into DMUserInfoResponse and stores its id. A null id is
     * stored as an empty string.
     */
    override fun getAccountInfo(): Single<DMUserInfoResponse> {
        val token = modelLocalData.getToken()
        return getClient(RetrofitManager.createHeader(token), serviceEndPoint.host)
                .getUserInfo()
                .map { it.result.info.toDMInfoResponse() }
                .compose(RxUtils.errorResumeTransformerSingle())
                .doOnSuccess { modelLocalData.saveAccountId(it.id.orEmpty()) }
    }

    override fun getVendorInfo(): Single<VendorInfo> {
        // Returns a default VendorInfo without contacting the server.
        return Single.just(VendorInfo())
    }

    /**
     * The token and account id are read when the method is called, not when it is subscribed. The
     * body is the parameter's toString text.
     */
    override fun updateAccountInfo(parameter: UpdateAccountInfoParameter): Completable {
        val token = modelLocalData.getToken()
        val accountId = modelLocalData.getAccountId()
        return getClient(RetrofitManager.createHeader(token), serviceEndPoint.host)
                .updateAccountUserName(RetrofitManager.createRequestBody(parameter.toString()), accountId)
                .compose(RxUtils.errorResumeTransformerCompletable())
    }

    override fun deleteAccount(): Completable {
        // Completes at once, with no request and no change to the store.
        return Completable.complete()
    }

    override fun getAuthCode(): Single<CodeResponse> {
        // Returns a default CodeResponse without a request.
        return Single.just(CodeResponse())
    }

    override fun removeAccountId(): Completable {
        // Runs eagerly at call time, even if the returned Completable is never subscribed.
        modelLocalData.removeAccountId()
        return Completable.complete()
    }

    override fun removeToken(): Completable {
        // Completes at once and leaves the stored tokens in place.
        return Completable.complete()
    }
}
