/*
 * Declares audio streaming for a device protocol. Receiving yields a Flow of AVFrame, and sending
 * takes a SharedFlow of AVFrame and yields a Flow of Int.
 */
package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlin.coroutines.cancellation.CancellationException

/**
 * Definition for a protocol with ability to do sending/receiving audio data stream operation.
 */
interface DeviceSoundable {
    /**
     * This is not a suspend function; it hands the Flow straight back for the caller to collect.
     */
    @Throws(CancellationException::class, DittoError::class)
    fun receiveAudio(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): Flow<AVFrame>

    /**
     * The caller supplies the frames as a SharedFlow, and the Int values come back through the
     * returned Flow.
     */
    @Throws(CancellationException::class, DittoError::class)
    fun sendAudio(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>
    ): Flow<Int>
}
