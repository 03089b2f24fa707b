/*
 * When invoked with a frame collector and a throwable, it closes the audio receive preparation for
 * this connector and config. It collects the returned flow, because a cold flow's close steps run
 * only when collected. The collector and the throwable are ignored.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.core.preparation.ImplAudioReceivePreparation
import com.tutk.ditto.core.protocol.AdditionalConfig

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class ReceiveAudioStreamingCollectAction(
    private val preparation: ImplAudioReceivePreparation,
    private val connector: Connector,
    private val additionConfig: AdditionalConfig
) {
    suspend operator fun invoke(collector: FlowCollector<AVFrame>, e: Throwable) {
        preparation.close(connector, additionConfig).collect()
    }
}
