/*
 * Implements AuthService without real work: every Single method returns
 * RxUtils.fakeServiceErrorSingle() and every Completable method returns
 * RxUtils.fakeServiceErrorCompletable(), ignoring all arguments. Code that needs an AuthService
 * can run against it, and every call takes whatever path those helpers produce.
 */
package com.tutk.fake

import com.tutk.cloud.aa.model.VendorInfo
import com.tutk.cloud.dm.auth.model.UpdateAccountInfoParameter
import com.tutk.cloud.model.CodeResponse
import com.tutk.cloud.model.DMUserInfoResponse
import com.tutk.cloud.model.TokenResponse
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.AuthService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class FakeAuthService : AuthService {
    /**
     * The code is never read. The helper's type parameter is inferred as TokenResponse from this
     * return type.
     */
    override fun getVSaaSToken(code: String): Single<TokenResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getToken(code: String): Single<TokenResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun refreshToken(): Single<TokenResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getAccountInfo(): Single<DMUserInfoResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun getVendorInfo(): Single<VendorInfo> {
        return RxUtils.fakeServiceErrorSingle()
    }

    /**
     * The parameter is never read, so none of its fields is checked or sent.
     */
    override fun updateAccountInfo(parameter: UpdateAccountInfoParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun deleteAccount(): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun getAuthCode(): Single<CodeResponse> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun removeToken(): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun removeAccountId(): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
}
