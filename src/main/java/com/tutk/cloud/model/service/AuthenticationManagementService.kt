/*
 * Holds the URL, realm, client credentials and redirect URI for management; a null secret or
 * redirect URI is stored as an empty string.
 */
package com.tutk.cloud.model.service

/**
 * Zero, so each "> MIN_INPUT_LENGTH" check means non-empty.
 */
private const val MIN_INPUT_LENGTH = 0

class AuthenticationManagementService : ServiceDataSource {
    var realm = ""
        private set
    var url: String = ""
        private set
    var clientId = ""
        private set
    var clientSecret = ""
        private set
    var redirectUri = ""
        private set
    
    override fun setConfig(url: String, clientId: String?, clientSecret: String?, redirectUri: String?, realm: String?) {
        // URL, client ID and realm are checked before any assignment, so a rejected call keeps the
        // old configuration.
        require(url.length > MIN_INPUT_LENGTH)
        require((clientId ?: "").length > MIN_INPUT_LENGTH)
        require((realm ?: "").length > MIN_INPUT_LENGTH)
        this.url = url
        this.realm = realm ?: ""
        this.clientId = clientId ?: ""
        this.clientSecret = clientSecret ?: ""
        this.redirectUri = redirectUri ?: ""
    }
}
