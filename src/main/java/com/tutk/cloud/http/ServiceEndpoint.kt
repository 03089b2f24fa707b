/*
 * Holds the connection data for one cloud service; only host is required.
 */
package com.tutk.cloud.http

data class ServiceEndpoint(
    val host: String,
    val clientId: String? = null,
    val clientSecret: String? = null,
    val realm: String? = null,
    val redirectUri: String? = null,
    val apiType: String? = null
)
