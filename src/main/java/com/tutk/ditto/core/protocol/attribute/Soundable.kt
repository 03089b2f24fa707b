/*
 * Declares two-way audio. sendAudio consumes a shared stream of AVFrame and returns a Flow of Int,
 * and receiveAudio returns a Flow of incoming AVFrame.
 */
package com.tutk.ditto.core.protocol.attribute

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlin.coroutines.cancellation.CancellationException

interface Soundable {
    /**
     * Unlike the other attribute interfaces, both methods here are plain functions, not suspend.
     */
    @Throws(CancellationException::class, DittoError::class)
    fun sendAudio(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>,
    ): Flow<Int>


    @Throws(CancellationException::class, DittoError::class)
    fun receiveAudio(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    ): Flow<AVFrame>
}
