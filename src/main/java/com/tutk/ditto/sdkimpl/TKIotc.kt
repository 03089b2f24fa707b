/*
 * Checks whether an IOTC session is still usable and logs the outcome together with the session
 * mode. A negative stored session id returns NEED_RECONNECT without calling the SDK. Otherwise
 * IOTC_Session_Check_Ex decides, and a failed check runs the caller's disconnect callback before
 * NEED_RECONNECT is reported.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.St_SInfoEx
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkclient.ConnectInfo

internal object TKIotc {

    suspend fun checkSessionAlive(connectInfo: ConnectInfo, disconnect: suspend () -> Unit): AliveState {
        if (connectInfo.sdkSessionId < 0) {
            // With no session info, the stored id is logged as the result, so a negative id always
            // logs as dead.
            logSessionMode(connectInfo.udid, connectInfo.sdkSessionId, null)
            return AliveState.NEED_RECONNECT
        }
        val sessionInfo = St_SInfoEx()
        return IOTCAPIs.IOTC_Session_Check_Ex(connectInfo.sdkSessionId, sessionInfo).run {
            logSessionMode(connectInfo.udid, this, sessionInfo)
            // Only a result of exactly 0 counts as alive; any other value goes through disconnect
            // first.
            if (this==0) return AliveState.IS_ALIVE
            else {
                disconnect()
                return AliveState.NEED_RECONNECT
            }
        }
    }

    private fun logSessionMode(udid: String, ret: Int, sessionInfo: St_SInfoEx?) {
        val connIsDead = if (ret < 0) "is dead" else "is alive"
        if (sessionInfo==null) {
            logResult(udid, "last iotcSessionId = $ret connection $connIsDead.")
        } else
            logResult(udid, "IOTC_Session_Check_Ex result $ret \nconnection $connIsDead with ${
                // Mode is a signed byte; read it unsigned so 0xFF maps to "Not connected"
                when (sessionInfo.Mode.toInt() and 0xFF) {
                    0 -> "P2P mode"
                    1 -> "Relay mode"
                    2 -> "LAN mode"
                    255 -> "Not connected"
                    else -> "Unknown"
                }
            }.")
    }
}
