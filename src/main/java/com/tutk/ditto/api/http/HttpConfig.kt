/*
 * Holds one immutable set of server addresses, client ids, secret keys, version strings and web
 * links; every property defaults to an empty string, so callers set only what they need by name.
 */
package com.tutk.ditto.api.http

/**
 * Kotlin code that uses this class gets a deprecation warning showing this message, while data
 * class copy and equals still cover all twenty-two properties.
 */
@Deprecated(message = "replaced with rotom-cloud")
data class HttpConfig(
    val AM_HOST: String = "",
    val AM_SERVER_URL: String = "",
    val AM_INNER_HOST: String = "",
    val AM_INNER_SERVER_URL: String = "",
    val AM_VERSION: String = "",
    val AM_CLIENT_ID: String = "",
    val AM_SECRET_KEY: String = "",
    val AM_AUTH_CALLBACK: String = "",
    val AM_REQUEST_STATE: String = "",
    val AM_REDIRECT_URI: String = "",
    val DM_SERVER_URL: String = "",
    val DM_VERSION: String = "",
    val DM_CLIENT_ID: String = "",
    val DM_SECRET_KEY: String = "",
    val DM_EVENT_VERSION: String = "",
    val SERVER_AREA_REALM: String = "",
    val URL_WEBSITE: String = "",
    val URL_FAQ: String = "",
    val URL_TERMS: String = "",
    val URL_PRIVACY: String = "",
    val URL_OPEN_SOURCE_LICENSE: String = "",
    val OTA_SERVER_HOST: String = ""
)
