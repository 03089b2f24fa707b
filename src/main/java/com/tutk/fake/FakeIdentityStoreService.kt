/*
 * Implements IdentityStore by throwing BaseErrorException.fakeServiceError from every method. The
 * getters never yield a String, and the save, remove and clear calls store or delete nothing.
 */
package com.tutk.fake

import com.tutk.cloud.http.BaseErrorException
import com.tutk.service.IdentityStore

class FakeIdentityStoreService : IdentityStore {
    override fun saveAccountId(id: String) {
        throw BaseErrorException.fakeServiceError
    }

    /**
     * Callers have to handle the throw; there is no fallback value.
     */
    override fun getAccountId(): String {
        throw BaseErrorException.fakeServiceError
    }

    override fun saveToken(token: String, refreshToken: String) {
        throw BaseErrorException.fakeServiceError
    }

    override fun removeAccountId() {
        throw BaseErrorException.fakeServiceError
    }

    override fun removeToken() {
        throw BaseErrorException.fakeServiceError
    }

    override fun getToken(): String {
        throw BaseErrorException.fakeServiceError
    }

    override fun getRefreshToken(): String {
        throw BaseErrorException.fakeServiceError
    }

    override fun clear() {
        throw BaseErrorException.fakeServiceError
    }
}
