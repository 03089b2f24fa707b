package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.api.iotc.general.AVFrame
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Hands the video data channel to the frame source.
 */
private suspend fun FlowCollector<Int>.collectVideoFrames(
  avFrameSource: (MutableSharedFlow<AVFrame>) -> Unit,
  videoDataChannel: MutableSharedFlow<AVFrame>,
) {
  // The source receives the shared flow itself and emits into it; nothing is emitted to this
  // collector here.
  avFrameSource(videoDataChannel)
}
