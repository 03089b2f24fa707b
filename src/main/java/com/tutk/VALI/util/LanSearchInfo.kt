package com.tutk.VALI.util

import android.os.Bundle

/**
 * Missing string keys yield the literal text "null", not a Kotlin null. Checks for absence must
 * compare against that text.
 */
class LanSearchInfo(bundle: Bundle) {
    /**
     * Unique identifier for identifying your IoT devices, such as
     * 0000000000AAAAAAAAAA, it was given when you register IoT devices on the
     * IOTC server, and can never be changed
     */
    val uid = bundle.getString("uid", "null")

    /**
     * Returns the IP address string in textual presentation
     */
    val ip = bundle.getString("ip", "null")

    /**
     * Service port number
     */
    val port = bundle.getInt("port", -1)

    /**
     * Set this parameter to indicate the model of the device you are searching
     * for in the LAN
     */
    val name = bundle.getString("name", "null")
}
