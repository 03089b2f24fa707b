/*
 * Describes the JSON body of an event thumbnail response, nested as data, then ask_media, then
 * code, ret and url.
 */
package com.tutk.hestia.api.http.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GetEventThumbnailResponse(
    val data: Data = Data(),
) {

    @Serializable
    class Data(
        @SerialName("ask_media")
        val askMedia: AskMedia = AskMedia(),
    ) {

        /**
         * Each field has a default, so absent keys decode as zero or an empty string rather than
         * failing.
         */
        @Serializable
        class AskMedia(
            val code: Int = 0,
            val ret: String = "",
            val url: String = "",
        )
    }

}
