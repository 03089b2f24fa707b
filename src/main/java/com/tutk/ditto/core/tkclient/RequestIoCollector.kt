/*
 * Runs one request/response exchange through the IO-control service for this connection and stores
 * what arrives in a shared result reference. The request flow is wrapped with logging, cut to its
 * first emission, retried, passed through error checking, and then collected.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOControlService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.take

/** 收集單次 request IO 通道的 Flow（重試 1 次、錯誤檢查、收集結果）。 */
internal class RequestIoCollector(
  private val connector: Connector,
  private val ioControlService: IOControlService,
  private val additionConfig: AdditionalConfig,
  private val sendingSdkChannelId: Int,
  private val request: IOCtrlStruct.Req,
  private val response: IOCtrlStruct.Resp,
  private val result: Ref.ObjectRef<Any?>
) {
  /**
   * Because take(1) sits before retry, a retry restarts the whole request. At most one retry
   * happens, and only if the predicate allows it; any later error goes to catch.
   */
  suspend fun run() = this.connector.logRequest(this.ioControlService.request(
    this.connector.info, this.additionConfig,
    IOCtrlCommand(this.sendingSdkChannelId, this.request, this.response)
  ), this.additionConfig.specifyDeviceChannelId, this.sendingSdkChannelId, this.request, this.response)
    .take(1).retry(1, requestIoRetry())
    .catch(requestIoCatch(this.connector, this.additionConfig)).onEach(requestIoOnEach(this.result)).collect(requestIoSink)
}
