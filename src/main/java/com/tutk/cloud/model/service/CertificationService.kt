/*
 * Keeps just a base URL, read via getUrl; setConfig rejects an empty URL and ignores every other
 * argument.
 */
package com.tutk.cloud.model.service

class CertificationService : ServiceDataSource {
    private var url: String = ""

    override fun setConfig(
        url: String,
        clientId: String?,
        clientSecret: String?,
        redirectUri: String?,
        realm: String?
    ) {
        require(url.isNotEmpty())

        this.url = url
    }

    fun getUrl(): String = url
}
