/*
 * Declares account and token calls as RxJava types: each Single yields one result or an error, and
 * each Completable only completes or fails.
 */
package com.tutk.service;

import com.tutk.cloud.aa.model.VendorInfo;
import com.tutk.cloud.dm.auth.model.UpdateAccountInfoParameter;
import com.tutk.cloud.model.CodeResponse;
import com.tutk.cloud.model.DMUserInfoResponse;
import com.tutk.cloud.model.TokenResponse;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface AuthService {
    /**
     * Both token calls take a code string and resolve to the same TokenResponse type.
     */
    Single<TokenResponse> getVSaaSToken(String code);
    Single<TokenResponse> getToken(String code);
    Single<TokenResponse> refreshToken();
    Single<DMUserInfoResponse> getAccountInfo();
    Single<VendorInfo> getVendorInfo();
    Completable updateAccountInfo(UpdateAccountInfoParameter parameter);
    Completable deleteAccount();
    Single<CodeResponse> getAuthCode();
    /**
     * These two are asynchronous here, unlike the same-named synchronous methods of IdentityStore.
     */
    Completable removeToken();
    Completable removeAccountId();
}
