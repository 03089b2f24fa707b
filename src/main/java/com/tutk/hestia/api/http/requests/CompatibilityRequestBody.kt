/*
 * Serializable request body for a compatibility check: an id and version plus nested app and OS
 * details, where market, build id and OS name have defaults.
 */
package com.tutk.hestia.api.http.requests

import kotlinx.serialization.Serializable

@Serializable
internal class CompatibilityRequestBody(
    val id: String,
    val version : String,
    val app : App
) {
    @Serializable
    class App(
        val market: String = "GooglePlay",
        val appBuildID: String = "com.tutk.hausetopia.android",
        val os: Os
    )
    @Serializable
    class Os(
        val name: String = "Android",
        val version: String = ""
    )
}
