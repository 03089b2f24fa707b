/*
 * Builds a flow that streams audio frames to a device over a given SDK channel. When collection
 * starts, the frame source writes into the preparation's shared channel, which the protocol reads
 * from. When the flow ends, the audio channel is closed.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.general.SpeakerFormat
import com.tutk.ditto.core.preparation.AudioConnectPreparation
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.Soundable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/** 建立單次 sendAudio 串流 Flow（開始時啟動 avFrameSource、發送、完成時關閉音訊通道）。 */
internal class SendAudioFlowBuilder(
  private val additionConfig: AdditionalConfig,
  private val connector: Connector,
  private val audioConnectPreparation: AudioConnectPreparation,
  private val avFrameSource: (SpeakerFormat, MutableSharedFlow<AVFrame>) -> Unit,
  private val speakerFormat: SpeakerFormat
) {
  fun build(sdkChannelId: Int): Flow<Int> {
    // Saved before the overwrite below, because close needs the device channel id from before this
    // call.
    val doOnDeviceChannelId = this.additionConfig.specifyDeviceChannelId
    this.additionConfig.setDoOnDeviceChannelId(sdkChannelId)
    // A protocol that is not Soundable throws ClassCastException here.
    return (this.connector.protocol as Soundable).sendAudio(
      this.connector.info, this.additionConfig, this.audioConnectPreparation.audioDataChannel.asSharedFlow()
    ).onStart {
      avFrameSource.invoke(speakerFormat, audioConnectPreparation.audioDataChannel)
    }.onCompletion {
      // close returns a flow, so collect is needed to actually run the teardown.
      audioConnectPreparation.close(
        connector.info,
        connector,
        doOnDeviceChannelId,
        sdkChannelId
      ).collect()
    }
  }
}
