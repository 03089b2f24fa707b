/*
 * Presents one AuthService over two back ends, DM and VSaaS. DM handles the token, account and
 * auth-code calls, and getting or refreshing a DM token also chains a best-effort VSaaS sign-in
 * through the private getVSaaSToken. The VSaaS exchange uses a code fetched from DM, so DM must
 * hold a valid token first. Clearing tokens or the account id empties DM first, then VSaaS.
 */
package com.tutk.cloud

import com.tutk.cloud.aa.model.VendorInfo
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.auth.model.UpdateAccountInfoParameter
import com.tutk.cloud.model.CodeResponse
import com.tutk.cloud.model.DMUserInfoResponse
import com.tutk.cloud.model.TokenResponse
import com.tutk.cloud.vsaas.auth.VSaaSAuthService
import com.tutk.service.AuthService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class DMAMVSaaSAuthService(
        private val vSaaSAuthService: VSaaSAuthService,
        private val dmAuthService: DMAuthService
) : AuthService {
    override fun getVSaaSToken(code: String): Single<TokenResponse> {
        return vSaaSAuthService.getVSaaSToken(code)
    }

    // Also signs in to VSaaS; its failures are ignored and the DM token is always emitted.
    private fun getVSaaSToken(dmTokenResponse: TokenResponse): Single<TokenResponse> {
        return dmAuthService.getAuthCode().onErrorReturn {
            CodeResponse()
        }.flatMap {
            // This calls the public String overload, which delegates to the VSaaS service. The
            // default TokenResponse only keeps a VSaaS failure from ending the chain.
            getVSaaSToken(it.data.code).onErrorReturn {
                TokenResponse()
            }
        }.map {
            // The VSaaS result is dropped here, so callers of getToken and refreshToken receive
            // the DM token.
            dmTokenResponse
        }
    }

    override fun getToken(code: String): Single<TokenResponse> {
        return dmAuthService.getToken(code).flatMap {
            getVSaaSToken(it)
        }
    }

    override fun refreshToken(): Single<TokenResponse> {
        return dmAuthService.refreshToken().flatMap {
            getVSaaSToken(it)
        }
    }

    override fun getAccountInfo(): Single<DMUserInfoResponse> {
        return dmAuthService.getAccountInfo()
    }

    override fun getVendorInfo(): Single<VendorInfo> {
        // Built locally, with no request sent.
        return Single.just(VendorInfo())
    }

    override fun updateAccountInfo(parameter: UpdateAccountInfoParameter): Completable {
        return dmAuthService.updateAccountInfo(parameter)
    }

    override fun deleteAccount(): Completable {
        return dmAuthService.deleteAccount();
    }

    override fun getAuthCode(): Single<CodeResponse> {
        return dmAuthService.getAuthCode();
    }

    override fun removeToken(): Completable {
        return Completable.create {
            // Runs on the subscribing thread and blocks it. If the DM removal throws, create
            // reports that error and VSaaS is not cleared.
            dmAuthService.removeToken().blockingAwait()
            vSaaSAuthService.removeToken().blockingAwait()
            it.onComplete()
        }
    }

    override fun removeAccountId(): Completable {
        return Completable.create {
            dmAuthService.removeAccountId().blockingAwait()
            vSaaSAuthService.removeAccountId().blockingAwait()
            it.onComplete()
        }
    }
}
