/*
 * Reply model for a media lookup, holding the returned URL under result.
 */
package com.tutk.cloud.dm.event.model

class AuthorizationAuthenticationStreamResponse {
    class StreamInfo {
        val url = ""
    }

    val result = StreamInfo()
}
