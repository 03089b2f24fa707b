/*
 * Marks a session id alive, then suspends while the AV server start flow runs to completion.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.AliveState
import kotlinx.coroutines.flow.collect

private suspend fun DeviceConnector.routineListenAvServer(additionalConfig: AdditionalConfig, sdkSessionId: Int) {
    // A negative id returns before anything is saved or started.
    if (sdkSessionId < 0) return
    info.saveSdkSessionId(sdkSessionId, AliveState.IS_ALIVE)
    
    tkAvServerStart(additionalConfig).collect()
}
