package com.tutk.ditto.core.tkclient

/**
 * Connection state checks of a client
 */
interface ConnectionState {

    fun isGATTConnected(): Boolean

    /** LAN protocol check */
    fun isSocketClientConnected(): Boolean

    /** @return is IOTC sdk_session create */
    fun isIOTCConnected(): Boolean

    fun isNebulaConnected(): Boolean

    /**
     * Device channel 0 is checked when no id is given.
     */
    fun isAVChannelConnected(deviceChannelId: Int = 0): Boolean

    fun isTunnelClientConnected(): Boolean
}
