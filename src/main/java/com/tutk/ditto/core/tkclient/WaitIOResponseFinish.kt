/*
 * Once a response has finished, cancels the children of the recorded context but keeps the context
 * itself running.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive

internal fun Ref.ObjectRef<CoroutineContext?>.cancelFinishedIOResponseChildren(
    connector: Connector,
    response: IOCtrlStruct.Resp
) {
    // A null or inactive context is skipped; the cancel message names the connector's udid and the
    // response.
    if (element?.isActive == true) {
        element?.cancelChildren(CancellationException("${connector.info.udid}: $response is finish its job."))
    }
}
