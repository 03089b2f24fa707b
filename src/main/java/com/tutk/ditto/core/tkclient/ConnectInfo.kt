/*
 * Keeps one device's connection state for each transport (a Nebula native context, a BLE GATT
 * link, a LAN socket, an IOTC session, tunnels and AV channels) and answers the ConnectionState
 * checks from those fields. The Nebula context sits in a one-element LongArray where 0 means no
 * client, and an atomic flag lets only one caller run its delete action at a time. The IOTC state
 * maps each remote port to a local port and an SDK port index, and each device channel id to an
 * SDK channel id. Releasing the session moves the live channels into an exit map, which
 * cleanExitChannelMap later drains once.
 */
package com.tutk.ditto.core.tkclient

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import com.tutk.ditto.api.GattCallbackSubject
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AbortFlagWrapper
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.AuthType
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.SecurityMode
import java.net.Socket
import java.util.Collections
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Store and monitor connection state of each protocol
 */
data class ConnectInfo(val udid: String, var supportProtocolType: ProtocolType = ProtocolType.Nebula) : ConnectionState {
    private val INVALID_ADDRESS = 0L

    /**
     * Runs the primary constructor first, so the protocol defaults to Nebula, then stores the
     * credential.
     */
    constructor(udid: String, credential: String, supportProtocolType: ProtocolType = ProtocolType.Nebula) : this(udid, supportProtocolType) {
        this.credential = credential
    }

    /**
     * A null avAuthKey leaves the credential as the empty string, and the protocol defaults to
     * IOTC_AV.
     */
    constructor(udid: String, avAuthKey: String?, avAuthType: AuthType, supportProtocolType: ProtocolType = ProtocolType.IOTC_AV) : this(udid, supportProtocolType) {
        this.credential = avAuthKey ?: ""
        this.authType = avAuthType
    }

    var credential: String = ""

    val authKey: String get() = credential

    // region Nebula Connect
    val nebulaContextPtr: LongArray = longArrayOf(INVALID_ADDRESS)
    private val isDeleting = atomic(false)
    private val isRequiredRentalPreparation = atomic(false)

    /**
     * A context of 0 counts as no client, so isNebulaConnected is simply its negation.
     */
    val isNebulaNoClient get() = nebulaContext == INVALID_ADDRESS
    val nebulaContext get() = nebulaContextPtr[0]
    fun deleteNebulaContext(action: (Long) -> Unit = {}) {
        // A caller that arrives while another delete is running returns at once without waiting.
        // The action receives the context only when it is nonzero, and the persistent-connection
        // and rental flags are cleared in every case.
        if (isDeleting.compareAndSet(false, true)) {
            if (isNebulaConnected()) action(nebulaContext)
            nebulaContextPtr[0] = INVALID_ADDRESS
            isPersistentConnected = false
            isDeleting.value = false
            resetRentalPreparationFlag()
        }
    }

    override fun isNebulaConnected() = !isNebulaNoClient
    /**
     * Returns true only to the first caller until resetRentalPreparationFlag runs: two calls in a
     * row give true, then false.
     */
    fun executeRentalPreparation() = isRequiredRentalPreparation.compareAndSet(false, true)
    fun resetRentalPreparationFlag() {
        isRequiredRentalPreparation.value = false
    }
    // endregion

    // region BLE Connect
    var bleGatt: BluetoothGatt? = null
        private set
    var bleGattCallbackSubject: GattCallbackSubject? = null
        private set
    var bleGattMTUSize: Int = AdditionalConfig.DEFAULT_ATT_MTU_SIZE

    /** see [BluetoothProfile], -1 while no GATT state has been reported */
    val bleGattConnectState: MutableStateFlow<Int> = MutableStateFlow(-1)

    /**
     * All three parts must agree: a stored gatt, a callback subject, and a last reported state of
     * STATE_CONNECTED.
     */
    override fun isGATTConnected() =
        bleGatt != null && bleGattCallbackSubject != null && bleGattConnectState.value == BluetoothProfile.STATE_CONNECTED

    fun putBleGatt(gatt: BluetoothGatt) {
        bleGatt = gatt
        // The callback subject is keyed by the hash of the device address string, so it is rebuilt
        // whenever a new gatt is stored.
        bleGattCallbackSubject = GattCallbackSubject(gatt.device.address.hashCode())
    }

    /**
     * Payload room per packet: the MTU minus the ATT header size.
     */
    fun contentPacketSize(): Int {
        return bleGattMTUSize - AdditionalConfig.DEFAULT_ATT_HEADER_SIZE
    }

    fun clearBleGatt() {
        bleGatt = null
        bleGattCallbackSubject = null
        // Puts the state back to -1, the same value it starts with, so isGATTConnected is false
        // afterwards.
        bleGattConnectState.tryEmit(-1)
        bleGattMTUSize = AdditionalConfig.DEFAULT_ATT_MTU_SIZE
    }
    // endregion

    // region LAN Connect
    var socket: Socket? = null
        private set
    var isNebulaLanTCPConnected = false

    fun putSocket(socket: Socket) { this.socket = socket }
    fun clearSocket() { this.socket = null }

    /**
     * Socket.isConnected reports whether the socket ever connected, so a closed socket still
     * counts as connected until clearSocket runs.
     */
    override fun isSocketClientConnected() = socket?.isConnected ?: false
    // endregion

    // region Nebula / IOTC
    var sdkSessionId: Int = -1
    /**
     * Three states: -1 is not yet known, 0 means no auth key, 1 means an auth key is used. Both
     * isNoAuthKey and isUsedAuthKey are false until setAuthKeyUsed is called.
     */
    private var isCheckAuthKey: Int = -1

    var nebulaAbortFlag: AbortFlagWrapper<*>? = null

    val isIOTCNoClient get() = sdkSessionId <= -1
    override fun isIOTCConnected() = sdkSessionId >= 0
    fun setAuthKeyUsed(isUsed: Boolean) {
        logResult(udid, "is using authKey $isUsed")
        isCheckAuthKey = if (isUsed) 1 else 0
    }
    val isNoAuthKey get() = isCheckAuthKey == 0
    val isUsedAuthKey get() = isCheckAuthKey == 1
    // endregion

    // region Nebula Tunnel Connect
    var isPersistentConnected = false
    var isTunnelConnected = false
    override fun isTunnelClientConnected() = isTunnelConnected
    // endregion

    // region IOTC Connect
    private val portMap: MutableMap<Int, Pair<Int, Int>> =
        Collections.synchronizedMap(mutableMapOf<Int, Pair<Int, Int>>()) // <OutSidePort, Pair<InnerLocalPort, IOTC_PollingPortIndex>>
    fun savePorts(remotePort: Int, localPort: Int, sdkLocalPortIndex: Int) {
        // A second save for the same remote port replaces the earlier pair.
        portMap[remotePort] = Pair(localPort, sdkLocalPortIndex)
    }
    fun containsPort(remotePort: Int): Boolean {
        return portMap.containsKey(remotePort)
    }
    fun removePort(remotePort: Int) {
        portMap.remove(remotePort)
    }
    fun clearAllPorts(){
        portMap.clear()
    }

    /** return Inner localPort from outside remotePort. */
    fun getLocalPort(remotePort: Int): Int =
        portMap[remotePort]?.first ?: throw DittoError.IllegalArgument("Remote Port($remotePort) is not mapping.", udid)

    /** return SDK_Local_Port_Index from outside remotePort. */
    fun getSdkLocalPortIndex(remotePort: Int): Int =
        portMap[remotePort]?.second ?: throw DittoError.IllegalArgument("Remote Port($remotePort) is not mapping.", udid)

    fun getAllSdkLocalPortIndexes(): List<Int> = portMap.values.map { it.second }


    var avServerType: Int = 0x00FFFFFF
    var isSupportingTwoWayStreaming = false
    private val channelMap: MutableMap<Int, Int> =
        Collections.synchronizedMap(mutableMapOf<Int, Int>()) // <deviceChannelId, sdkChannelId>
    private var exitChannelMap: Map<Int, Int>? = null
    /**
     * A channel counts as connected only while a session id is set and the device channel id has a
     * mapping.
     */
    override fun isAVChannelConnected(deviceChannelId: Int) = isIOTCConnected() && getSdkChannelIdSafe(deviceChannelId) != -1
    fun getSdkChannelId(deviceChannelId: Int): Int =
        channelMap[deviceChannelId] ?: throw DittoError.IllegalArgument("AV channel($deviceChannelId) is not connected.", udid)
    fun getSdkChannelIdSafe(deviceChannelId: Int) = channelMap[deviceChannelId] ?: -1
    fun saveSdkChannelId(deviceChannelId: Int, sdkChannelId: Int) {
        channelMap[deviceChannelId] = sdkChannelId
    }
    fun removeSdkChannelId(deviceChannelId: Int) {
        channelMap.remove(deviceChannelId)
    }
    fun forEachSdkChannelId(action: (Int) -> Unit) {
        channelMap.forEach { (_, v) -> action(v) }
    }
    fun clearAllSdkChannelId() {
        channelMap.clear()
    }
    fun createNewDeviceChannelId(): Int {
        // The new id is the largest mapped key plus one: keys {0, 2} give 3. An empty map throws
        // instead of returning 0.
        val maxId = channelMap.keys.maxOrNull() ?: throw DittoError.IllegalArgument("The channelMap key is null.", udid)
        return maxId + 1
    }

    /**
     * Each read asks the SDK again for a free channel on the current session. The result is
     * accepted only if it is positive and not already a mapped key, so a result of 0 or a negative
     * error code throws.
     */
    val freeSdkChannelId: Int get() {
        val newChannelId = Ditto.getFreeChannel(sdkSessionId)
        return if (newChannelId > 0 && !channelMap.containsKey(newChannelId)) {
            newChannelId
        } else {
            throw DittoError.IllegalArgument("IOTC_Session_Get_Free_Channel error: $newChannelId", udid)
        }
    }

    fun releaseFreeSdkChannelId(sdkChannelId: Int) {
        Ditto.releaseFreeChannel(sessionId = this.sdkSessionId, sdkChannelId = sdkChannelId)
    }

    /**
     * The session id is cleared first, and then the live channels are moved into exitChannelMap
     * under the lock. When exit entries already exist, Map.plus lets them win for duplicate keys:
     * current {1→5} and exit {1→3} give {1→3}.
     */
    fun cleanByReleaseIOTC() {
        sdkSessionId = -1
        // keep the current channels so they can be released later by cleanExitChannelMap
        synchronized(this) {
            try {
                exitChannelMap = exitChannelMap?.let { channelMap.toMutableMap().plus(it) } ?: channelMap.toMap()
            } catch (e: Exception) { }
            channelMap.clear()
        }
    }

    /**
     * Each stored pair is passed to the action once, and then the map is dropped, so a second call
     * with no release in between does nothing.
     */
    fun cleanExitChannelMap(action: (deviceChannelId: Int, sdkChannelId: Int) -> Unit) {
        exitChannelMap?.forEach {
            action(it.key, it.value)
        }
        exitChannelMap = null
    }

    fun getAVConnectInfo(deviceChannelId: Int): AVConnectInfo {
        // An unmapped channel gives an SDK channel id of -1, and a missing authType falls back to
        // a fixed default Password.
        return AVConnectInfo(getSdkChannelIdSafe(deviceChannelId), avServerType, this.authType ?: AuthType.Password("admin", "888888"))
    }

    var authType: AuthType? = null
    /**
     * Takes effect only when authType is a Password whose securityMode is DTLSMode. In every other
     * case the call changes nothing.
     */
    fun updateAVConnectPassword(newPassword: String) {
        (authType as? AuthType.Password)?.securityMode?.let { (it as? SecurityMode.DTLSMode)?.password = newPassword }
    }
    // endregion
}
