/*
 * Describes a JSON response holding data.ask_media with code, ret and url; kotlinx.serialization
 * fills these and keeps the defaults for any field that is missing.
 */
package com.tutk.hestia.api.http.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GetPlaybackUrlResponse {
    val data: Data = Data()

    @Serializable
    class Data {
        @SerialName("ask_media")
        val askMedia: AskMedia = AskMedia()

        @Serializable
        class AskMedia {
            var code: Int = 0
                // Code outside this class can read code but cannot assign it.
                private set
            val ret: String = ""
            val url: String = ""
        }
    }
}
