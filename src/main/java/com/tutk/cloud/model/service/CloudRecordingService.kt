/*
 * Stores the cloud recording URL and client credentials; setConfig needs a non-empty URL and
 * client ID, while a null secret becomes an empty string.
 */
package com.tutk.cloud.model.service

class CloudRecordingService : ServiceDataSource {
    var url: String = ""
        private set
    var clientId: String = ""
        private set
    var clientSecret: String = ""
        private set

    override fun setConfig(url: String, clientId: String?, clientSecret: String?, redirectUri: String?, realm: String?) {
        require(url.isNotEmpty())
        require((clientId ?: "").isNotEmpty())
        this.url = url
        this.clientId = clientId ?: ""
        this.clientSecret = clientSecret ?: ""
    }
}
