/*
 * Lets the connector check a request failure against the config, then rethrows the original
 * throwable, so handle returns Nothing.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.protocol.AdditionalConfig

/** 處理 request IO 的錯誤（呼叫 checkRequestError 後重新拋出）。 */
internal class RequestIoErrorHandler(
  private val connector: Connector,
  private val additionConfig: AdditionalConfig
) {
  suspend fun handle(e: Throwable): kotlin.Nothing = connector.checkRequestError(e, additionConfig).let {
    throw e
  }
}
