/*
 * Passes dataChannel to the avFrameSource callback and returns as soon as that callback returns.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.api.iotc.general.AVFrame
import kotlinx.coroutines.flow.MutableSharedFlow

private fun sendAudioStreamingStart(
    avFrameSource: (MutableSharedFlow<AVFrame>) -> Unit,
    dataChannel: MutableSharedFlow<AVFrame>,
) {
    avFrameSource(dataChannel)
}
