package com.tutk.ditto.core.protocol

/**
 * The `SupportAVConnection` interface is to define the ability to make an audio-visual connection.
 *
 * @property authType The [AuthType] for authentication when connecting to the device.
 * @see [IOTC3UserVerification]
 * @see [IOTC4UserVerification]
 * */
interface SupportAVConnection {
    /**
     * Both IOTC3UserVerification and IOTC4UserVerification set this through their constructors.
     */
    val authType: AuthType
}
