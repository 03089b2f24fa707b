/*
 * Builds HTTP/1.0 POST request headers that announce an audio/basic body, taking the path and any
 * credentials from a Ktor Url. The public getHeader(url) works out the user info, then picks one
 * of the two private builders, with or without a Basic Authorization line.
 */
package com.tutk.ditto.api.iotc.general

import io.ktor.http.Url
import io.ktor.http.authority
import java.util.Base64

object SocketHead {
    private fun getHeader(path: String) = "POST $path HTTP/1.0\r\n"+
            "Content-Type: audio/basic\r\n"+
            "Content-Length: 999999999\r\n"+
            "Connection: Keep-Alive\r\n"+
            "Cache-Control: no-cache\r\n"+
            "\r\n"

    private fun getHeader(path: String, basicAuth: String) = "POST $path HTTP/1.0\r\n"+
            "Content-Type: audio/basic\r\n"+
            "Content-Length: 999999999\r\n"+
            "Connection: Keep-Alive\r\n"+
            "Cache-Control: no-cache\r\n"+
            "Authorization: $basicAuth \r\n"+
            "\r\n"

    fun getHeader(url: Url): String = with(url) {
        // User info is whatever precedes "@host:port" in the authority
        val userInfo = authority.run {
            if(contains("@$host:$port"))
                replace("@$host:$port", "")
            else
                ""
        }

        // An authority such as "user:pw@cam:80" yields "user:pw", which is sent Base64-encoded.
        // Without "@host:port" in the authority the result is empty and no Authorization line is
        // added.
        if(userInfo.isEmpty())
            return getHeader(encodedPath)
        else
            return getHeader(encodedPath, "Basic " + Base64.getEncoder().encode(userInfo.toByteArray()).toString(Charsets.UTF_8))
    }
}
