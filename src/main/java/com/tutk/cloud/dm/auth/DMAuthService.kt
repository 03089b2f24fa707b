/*
 * Implements the auth service against the device-management and authentication-management
 * endpoints taken from the server configuration. Each call builds a new Retrofit client that
 * carries either Basic credentials (token exchange and refresh) or a Bearer header with the stored
 * access token. A successful token exchange or refresh saves both returned tokens in the identity
 * store, and the account calls read the token back from there. Account read, update and delete
 * defer reading the token and pass through a refresh-token transformer that is given this service.
 * Every network call ends with an error-resume transformer.
 */
package com.tutk.cloud.dm.auth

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

class DMAuthService(private val modelLocalData: CloudIdentityStore) : AuthService {

    private val serviceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.DeviceManagement)

    private val amServiceEndPoint: ServiceEndpoint =
        ServerConfiguration.getServiceEndPoint(CloudServiceType.AuthenticationManagement)

    /**
     * Throws before any request if the DM host is empty or the api type is null; with host h and
     * api type a, the base URL is h/a/.
     */
    private fun getClient(headers: Headers): AuthAPIs {
        val host = serviceEndPoint.host.ifEmpty {
            throw Throwable("dm host not setting")
        }

        val apiType = serviceEndPoint.apiType ?: throw Throwable("dm api type not setting")

        return RetrofitManager.createEndPointClient(
            authHeader = headers,
            baseUrl = "${host}/${apiType}/",
            AuthAPIs::class.java
        )
    }

    override fun getVSaaSToken(code: String): Single<TokenResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getToken(code: String): Single<TokenResponse> {
        // A missing realm is allowed; only an empty one is rejected
        val realm = amServiceEndPoint.realm?.ifEmpty {
            throw Throwable("am realm not setting")
        }
        val basicAuth = RetrofitManager.dmAuthorization()

        val header = Headers.headersOf(
            "authorization", "Basic $basicAuth"
        )

        val requestBody = FormBody.Builder()
            .add("grant_type","authorization_code")
            .add("code", code)
            .build()

        // A null realm is sent as an empty realm query value; an empty realm has already thrown
        // above, synchronously rather than through the Single.
        return getClient(header).accessToken(
            body = requestBody,
            realm = realm ?: ""
        ).compose(RxUtils.errorResumeTransformerSingle()
        ).doOnSuccess {
            // Stores the new access and refresh tokens so that later Bearer calls and refreshToken
            // use them.
            modelLocalData.saveToken(it.accessToken, it.refreshToken)
        }
    }

    override fun refreshToken(): Single<TokenResponse> {

        // The stored refresh token is read when the method is called and sent with grant_type
        // refresh_token and the same Basic credentials as getToken.
        val refreshToken = modelLocalData.refreshToken

        val basicAuth = RetrofitManager.dmAuthorization()
        val header = Headers.headersOf(
            "authorization", "Basic $basicAuth"
        )

        val requestBody = FormBody.Builder()
            .add("grant_type","refresh_token")
            .add("refresh_token", refreshToken)
            .build()

        return getClient(header).refreshToken(
            body = requestBody
        ).compose(RxUtils.errorResumeTransformerSingle()
        ).doOnSuccess {
            modelLocalData.saveToken(it.accessToken, it.refreshToken)
        }
    }

    override fun getAccountInfo(): Single<DMUserInfoResponse> {
        // defer reads the token on each subscription, so a resubscription after a refresh sends
        // the token stored at that moment rather than the one present when getAccountInfo was
        // called.
        return Single.defer {
            val token = modelLocalData.token
            val header = Headers.headersOf(
                "authorization", "Bearer $token"
            )
            getClient(header).getAccountInfo(

            )
        }.compose(
            RxUtils.addRefreshTokenTransformerSingle(
                authDataSource = this
            )
        ).compose(
            RxUtils.errorResumeTransformerSingle()
        )
    }

    override fun getVendorInfo(): Single<VendorInfo> {
        // Unlike the deferred account calls, the token here is read when the method is called, and
        // no refresh transformer is applied.
        val token = modelLocalData.token
        val header = RetrofitManager.createHeader(token)
        return getClient(header).getVendorInfo(
        ).map {
            // Only the first vendor is returned; an empty result list fails the Single with an
            // error.
            it.result.firstOrNull()
                ?: throw Throwable("getVendorInfo is null")
        }.compose(
            RxUtils.errorResumeTransformerSingle()
        )
    }

    override fun updateAccountInfo(parameter: UpdateAccountInfoParameter): Completable {
        return Completable.defer {
            val token = modelLocalData.token
            val header = Headers.headersOf(
                "authorization", "Bearer $token"
            )
            // The body is the Gson JSON from the parameter's toString, so a null vendor or info
            // field is left out.
            val requestBody = RetrofitManager.createRequestBody(parameter.toString())
            getClient(header).updateAccountInfo(
                body = requestBody
            )
        }.compose(
            RxUtils.addRefreshTokenTransformerCompletable(
                authDataSource = this
            )
        ).compose(
            RxUtils.errorResumeTransformerCompletable()
        )
    }

    override fun deleteAccount(): Completable {
        return Completable.defer {
            val token = modelLocalData.token
            val header = Headers.headersOf(
                "authorization", "Bearer $token"
            )
            getClient(header).deleteAccount(

            )
        }.compose(
            RxUtils.addRefreshTokenTransformerCompletable(
                authDataSource = this
            )
        ).compose(
            RxUtils.errorResumeTransformerCompletable()
        )
    }

    override fun getAuthCode(): Single<CodeResponse> {
        val token = modelLocalData.token
        val header = Headers.headersOf(
            "authorization", "Bearer $token"
        )
        // A missing DM client id is sent as an empty client_id value.
        val requestBody = FormBody.Builder()
            .add(
                "client_id",
                serviceEndPoint.clientId ?: ""
            )
            .build()

        return getClient(header).getAuthCode(
            body = requestBody,
        ).compose(
            RxUtils.errorResumeTransformerSingle()
        )
    }

    override fun removeToken(): Completable {
        // The token is removed only when the Completable is subscribed, and again on each
        // subscription.
        return Completable.create {
            modelLocalData.removeToken()
            it.onComplete()
        }
    }

    override fun removeAccountId(): Completable {
        return RxUtils.unimplementedApiErrorCompletable()
    }
}
