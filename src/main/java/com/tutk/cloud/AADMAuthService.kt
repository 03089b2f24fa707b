/*
 * Implements AuthService by handing each call to one of two backends and holds no state of its
 * own. Token fetch, token refresh, account info and its update, and token and account-id removal
 * go to aaApis. Vendor info, account deletion and the auth code go to dmApis. getVSaaSToken uses
 * neither backend and returns the error Single from RxUtils.unimplementedApiErrorSingle.
 */
package com.tutk.cloud

import com.tutk.cloud.aa.AAAuthService
import com.tutk.cloud.aa.model.VendorInfo
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.auth.model.UpdateAccountInfoParameter
import com.tutk.cloud.model.CodeResponse
import com.tutk.cloud.model.DMUserInfoResponse
import com.tutk.cloud.model.TokenResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.AuthService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class AADMAuthService(private val dmApis: DMAuthService,
                      private val aaApis: AAAuthService):AuthService {
    //AA
    override fun getVSaaSToken(code: String): Single<TokenResponse> {
        return RxUtils.unimplementedApiErrorSingle()
    }

    override fun getToken(code: String): Single<TokenResponse> {
        return aaApis.getToken(code)
    }

    /**
     * DMAADeviceService passes an instance of this class to RxUtils' refresh-token transformers.
     */
    override fun refreshToken(): Single<TokenResponse> {
        return aaApis.refreshToken()
    }

    override fun getAccountInfo(): Single<DMUserInfoResponse> {
        return aaApis.getAccountInfo()
    }

    //DM
    override fun getVendorInfo(): Single<VendorInfo> {
        return dmApis.getVendorInfo()
    }

    /**
     * Sits under the DM section but is sent to aaApis.
     */
    override fun updateAccountInfo(parameter: UpdateAccountInfoParameter): Completable {
        return aaApis.updateAccountInfo(parameter)
    }

    override fun deleteAccount(): Completable {
        return dmApis.deleteAccount()
    }

    override fun getAuthCode(): Single<CodeResponse> {
        return dmApis.getAuthCode()
    }

    override fun removeToken(): Completable {
        return aaApis.removeToken()
    }

    override fun removeAccountId(): Completable {
        return aaApis.removeAccountId()
    }
}
