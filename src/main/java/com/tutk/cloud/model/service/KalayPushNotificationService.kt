/*
 * Keeps only a base URL, read through getUrl; setConfig throws on an empty URL and ignores the
 * remaining arguments.
 */
package com.tutk.cloud.model.service

class KalayPushNotificationService : ServiceDataSource {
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
