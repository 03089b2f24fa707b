/*
 * Runs the device side of an IOTC connection: construction may initialize the IOTC library, login
 * registers the device through an existing Nebula context, and listen waits on that context for a
 * session. Sessions are tracked in connectInfo.sdkSessionIdMap as session id to AliveState.
 * checkAlive probes the first entry marked alive, and disconnect closes and removes entries marked
 * offline. login and listen both throw DittoError.InitialCoding when isNebulaNoClient is true.
 * Library setup and teardown run only when Ditto's isIOTCNeedInit or isIOTCNeedDeInit allows them.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.St_SInfoEx
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.logReturnProcess
import com.tutk.ditto.core.deviceProtocol.DeviceIotcProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo

import timber.log.Timber

class TKDeviceIotc @JvmOverloads constructor(udpPort: Int = 0): DeviceProtocol, DeviceIotcProtocol {

    /**
     * Runs on every construction, but Ditto decides whether IOTC_Initialize2 is actually called
     * with udpPort, which defaults to 0.
     */
    init {
        if (Ditto.isIOTCNeedInit()) {
            IOTCAPIs.IOTC_Initialize2(udpPort)
        }
    }

    override fun isSupportingType(protocolType: DeviceProtocolType.SingleProtocol): Boolean = protocolType == DeviceProtocolType.IOTC

    override fun deInit() {
        if (Ditto.isIOTCNeedDeInit()) {
            IOTCAPIs.IOTC_DeInitialize()
        }
    }

    /**
     * Sessions marked IS_ALIVE stay open and stay in the map; only offline ones are closed and
     * then dropped from it.
     */
    override suspend fun disconnect(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): Unit = logProcess(connectInfo.udid, "iotc disconnect") {
        connectInfo.sdkSessionIdMap.forEach { (sessionId, aliveState) ->

            if (aliveState == AliveState.IS_OFFLINE) {
                IOTCAPIs.IOTC_Session_Close(sessionId)
                connectInfo.removeSdkSessionId(sessionId)
            }
        }
    }

    /**
     * Returns at the first entry marked IS_ALIVE, so later sessions are never checked. An empty
     * map, or one with no alive entry, reports (IS_ALIVE.ordinal, IS_ALIVE).
     */
    override suspend fun checkAlive(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): Pair<Int, AliveState> = logReturnProcess(connectInfo.udid, "checkAlive") {

        connectInfo.sdkSessionIdMap.forEach { (sessionId, aliveState) ->
            if (aliveState == AliveState.IS_ALIVE) {
                val sessionInfo = St_SInfoEx()
                val iotcResult = IOTCAPIs.IOTC_Session_Check_Ex(sessionId, sessionInfo)
                Timber.d("checkAlive IOTC_Session_Check_Ex: $sessionId")
                logSessionMode(connectInfo.udid, iotcResult, sessionInfo)
                // On a failed check the pair carries the session id instead of an ordinal, e.g.
                // session 7 with a nonzero result gives (7, IS_OFFLINE), which disconnect can then
                // close once the map marks it offline.
                return@logReturnProcess (if (iotcResult == 0) AliveState.IS_ALIVE.ordinal to AliveState.IS_ALIVE
                else {
                    sessionId to AliveState.IS_OFFLINE
                })
            }
        }

        return@logReturnProcess AliveState.IS_ALIVE.ordinal to AliveState.IS_ALIVE
    }

    /**
     * Writes the check result and the session's connection mode to the process log.
     */
    private fun logSessionMode(udid: String, ret: Int, sessionInfo: St_SInfoEx?) {

        // Any negative ret counts as dead; zero or any positive value counts as alive.
        val connectionStatus = if (ret < 0) "is dead" else "is alive"

        // checkAlive always passes a freshly built St_SInfoEx, so this branch runs only for other
        // callers passing null.
        if (sessionInfo == null) logResult(
            udid,
            "last iotcSessionId = $ret connection $connectionStatus."
        )
        else {
            // Mode is a byte; read it unsigned so 255 can match.
            val connectMode = when (sessionInfo.Mode.toInt() and 0xFF) {
                0 -> "P2P mode"
                1 -> "Relay mode"
                2 -> "LAN mode"
                255 -> "Not connected"
                else -> "Unknown"
            }

            logResult(
                udid,
                "IOTC_Session_Check_Ex result $ret \nconnection $connectionStatus with $connectMode."
            )
        }
    }

    /**
     * The returned value is the IOTC login result cast unchecked to R.
     */
    override suspend fun <R : Int> login(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): R = logReturnProcess(connectInfo.udid, "iotc device login") {

        if (connectInfo.isNebulaNoClient) {
            throw DittoError.InitialCoding("Nebula is not connected yet.", connectInfo.udid)
        }

        // Uses the Nebula context that the guard above requires to be present.
        val nebulaNumber = IOTCAPIs.IOTC_Device_Login_By_Nebula(connectInfo.nebulaContext)
        Timber.d("IOTC_Device_Login_By_Nebula ret :${nebulaNumber}")

        // -11 is tolerated and reported as 0
        if (nebulaNumber < 0 && nebulaNumber != -11) {
            // Any negative code other than -11 stops login with the SDK code and udid attached.
            throw DittoError.SDK(
                nebulaNumber,
                "is the error in IOTC_Device_Login_By_Nebula",
                connectInfo.udid
            )
        }

        // For example, -11 returns 0 and 3 returns 3; other negatives never reach this line.
        return@logReturnProcess (if (nebulaNumber == -11) 0 else nebulaNumber) as R
    }

    override suspend fun <R : Int> listen(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): R = logReturnProcess(connectInfo.udid, "iotc startListen") {
        if (connectInfo.isNebulaNoClient) {
            throw DittoError.InitialCoding("Nebula is not connected yet.", connectInfo.udid)
        }

        // The timeout is passed in milliseconds, with no conversion to seconds as TKAv3 does.
        val sessionId = IOTCAPIs.IOTC_Device_Listen_By_Nebula(connectInfo.nebulaContext, additionalConfig.timeoutMS.toInt())
        Timber.d("IOTC_Device_Listen_By_Nebula ret :$sessionId")

        // Unlike login, a negative result is returned as-is rather than thrown, so callers must
        // check the sign themselves.
        return@logReturnProcess sessionId as R
    }
}
