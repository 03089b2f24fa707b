/*
 * Handles an IS_OFFLINE pair by saving that state for the session, marking its AV link
 * disconnected, publishing its avIndex, then suspending through a full disconnect.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.attribute.AliveState
import kotlinx.coroutines.flow.collect

private suspend fun DeviceConnector.routineCheckSessionOffline(event: Pair<Int, AliveState>) {
    event.run {
        // Any AliveState other than IS_OFFLINE leaves everything unchanged.
        if (event.second == AliveState.IS_OFFLINE) {
            info.saveSdkSessionId(first, second)
            info.sdkAvDisconnected(first)
            connectorLatestState.onNext(info.getSdkAvConnect(first).avIndex)
            disconnect().collect()
        }
    }
}
