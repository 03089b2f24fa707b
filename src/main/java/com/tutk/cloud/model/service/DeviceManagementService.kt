/*
 * Holds a URL and client credentials set by setConfig, plus an API type set separately through
 * changeApiType; apiType stays empty until that call.
 */
package com.tutk.cloud.model.service

class DeviceManagementService : ServiceDataSource {
    var url: String = ""
        private set
    var apiType: String = ""
        private set
    var clientId = ""
        private set
    var clientSecret = ""
        private set

    override fun setConfig(url: String, clientId: String?, clientSecret: String?, redirectUri: String?, realm: String?) {
        require(url.isNotEmpty())
        require((clientId ?: "").isNotEmpty())
        this.url = url
        this.clientId = clientId ?: ""
        this.clientSecret = clientSecret ?: ""
    }

    /**
     * Rejects an empty value with IllegalArgumentException, keeping the previous API type.
     */
    fun changeApiType(apiType: String) {
        require(apiType.isNotEmpty())
        this.apiType = apiType
    }
}
