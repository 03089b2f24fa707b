package com.tutk.VALI.util

import android.os.Bundle

/**
 * Device information
 */
class DeviceInfo (bundle: Bundle) {
    /**
     * Unique identifier (20 bytes) for identifying your IoT devices, such as
     * 0000000000AAAAAAAAAA, it was given when you register IoT devices on the
     * IOTC server, and can never be changed
     */
    val uid = bundle.getString("uid", "")

    /**
     * Session Index, which identifies a session, and is available for all of
     * the operations in a session
     */
    val sid = bundle.getInt("sid", -1)

    /**
     * Connection mode from a IoT device to Android
     */
    private val modeCode = bundle.getInt("mode", -1)

    /**
     * Recomputed on every read from the raw code. It is null when the key is absent (-1) or out of
     * range.
     */
    val mode: Mode? get() = Mode.getMode(modeCode)

    val natType = bundle.getInt("natType", -1)

    /**
     * When the bundle has no address, this gives a placeholder string, not null.
     */
    val remoteIp = bundle.getString("remoteIp", "xxx.xxx.xxx.xxx")

    val remotePort = bundle.getInt("remotePort", -1)

    val rxPackageCount = bundle.getInt("rxPackageCount", -1)

    val txPackageCount = bundle.getInt("txPackageCount", -1)

    /**
     * IOTCAPI Version
     */
    val iotcVersion = bundle.getString("iotcVersion", "")

    /**
     * The declaration order is the wire mapping. getMode matches by ordinal, so P2P=0, RELAY=1 and
     * LAN=2, and reordering the entries changes how codes decode.
     */
    enum class Mode {
        /**
         * Peer-to-Peer connection
         */
        P2P,

        /**
         * Connection is relayed by server
         */
        RELAY,

        /**
         * A IoT device is in the same LAN as the Android device
         */
        LAN;

        companion object {
            /**
             * Linear scan over the values. Any value outside 0..2, including negatives, falls
             * through to null.
             */
            fun getMode(value: Int): Mode? {
                Mode.values().forEach { mode ->
                    if (value == mode.ordinal) {
                        return mode
                    }
                }
                return null
            }
        }
    }

}
