package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

/** sendAudioStreaming 未提供 AdditionalConfig 設定 action 時使用，不做任何事。 */
internal object NoOpAudioAdditionalConfigAction : (AdditionalConfig) -> Unit {
  /**
   * The config is left exactly as received.
   */
  override fun invoke(config: AdditionalConfig) = Unit
}
