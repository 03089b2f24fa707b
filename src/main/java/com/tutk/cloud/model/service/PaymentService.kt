/*
 * Stores a URL and realm, both required non-empty by setConfig; client ID, secret and redirect URI
 * are accepted but discarded.
 */
package com.tutk.cloud.model.service

class PaymentService : ServiceDataSource {
    var url: String = ""
        private set
    var realm = ""
        private set


    override fun setConfig(url: String, clientId: String?, clientSecret: String?, redirectUri: String?, realm: String?) {
        require(url.isNotEmpty())
        require((realm ?: "").isNotEmpty())
        this.url = url
        this.realm = realm ?: ""
    }
}
