/*
 * Holds an event count nested under data, read from the get_event_count key and defaulting to 0.
 */
package com.tutk.hestia.api.http.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GetAllEventsCountResponse {
    val data: Data = Data()

    @Serializable
    class Data {
        @SerialName("get_event_count")
        var count: Int = 0
            private set
    }
}
