/*
 * Adapts VSaaSIdentityPreference to IdentityStore and stores only tokens, under the TOKEN and
 * REFRESH_TOKEN keys. Writing or removing an account id throws the unimplemented-API error.
 */
package com.tutk.cloud.vsaas.data

import com.tutk.cloud.http.BaseErrorException
import com.tutk.service.IdentityStore
import kotlin.Pair

class VSaaSIdentityStore(private val modelPreference: VSaaSIdentityPreference) : IdentityStore {

    override fun saveAccountId(id: String) {
        throw BaseErrorException.unimplementedApiError
    }

    override fun getAccountId(): String {
        return ""
    }

    /**
     * Both values are written on every call, replacing any pair stored earlier.
     */
    override fun saveToken(token: String, refreshToken: String) {
        modelPreference.setter(false, Pair(VSaaSIdentityPreference.TOKEN.key, token))
        modelPreference.setter(false, Pair(VSaaSIdentityPreference.REFRESH_TOKEN.key, refreshToken))
    }

    override fun removeAccountId() {
        throw BaseErrorException.unimplementedApiError
    }

    override fun removeToken() {
        modelPreference.removeToken()
    }

    override fun getToken(): String {
        // The !! turns a null from getter into a NullPointerException instead of returning null to
        // callers such as VSaaSDeviceService.
        return modelPreference.getter(VSaaSIdentityPreference.TOKEN)!!
    }

    override fun getRefreshToken(): String {
        return modelPreference.getter(VSaaSIdentityPreference.REFRESH_TOKEN)!!
    }

    override fun clear() {
        modelPreference.clear()
    }
}
