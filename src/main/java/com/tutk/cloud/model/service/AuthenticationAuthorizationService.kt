/*
 * Stores the realm, base URL and client credentials for authorization, accepting them only when
 * all four are non-empty; redirectUri is ignored.
 */
package com.tutk.cloud.model.service

/**
 * Zero, so each "> MIN_INPUT_LENGTH" check means non-empty.
 */
private const val MIN_INPUT_LENGTH = 0

class AuthenticationAuthorizationService : ServiceDataSource {
    var realm = ""
        private set
    var url: String = ""
        private set
    var clientId = ""
        private set
    var clientSecret = ""
        private set

    override fun setConfig(url: String, clientId: String?, clientSecret: String?, redirectUri: String?, realm: String?) {
        // All checks run before any assignment, so a thrown IllegalArgumentException leaves
        // earlier values untouched.
        require((realm ?: "").length > MIN_INPUT_LENGTH)
        require(url.length > MIN_INPUT_LENGTH)
        require((clientId ?: "").length > MIN_INPUT_LENGTH)
        require((clientSecret ?: "").length > MIN_INPUT_LENGTH)
        this.realm = realm ?: ""
        this.url = url
        this.clientId = clientId ?: ""
        this.clientSecret = clientSecret ?: ""

    }
}
