/*
 * Holds the connection state of one device, identified by udid: the credentials used to connect, a
 * one-slot array holding the Nebula context handle, and two synchronized maps keyed by session id.
 * One map stores each SDK session's AliveState. The other stores AV channel info whose audio and
 * video send flags are switched by avIndex and checked across all sessions. An entry must be saved
 * before the start, stop or disconnect methods can affect it.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType
import com.tutk.ditto.core.protocol.AuthType
import com.tutk.ditto.core.protocol.SecurityMode
import com.tutk.ditto.core.protocol.attribute.AliveState
import java.util.Collections

data class DeviceConnectInfo(val udid: String,
                             var supportProtocolType: DeviceProtocolType = DeviceProtocolType.Nebula) {

    //Nebula
    private var INVALID_ADDRESS: Long = 0
    /**
     * The array itself is exposed so code can write the handle into slot 0; the getters below only
     * read that slot.
     */
    val nebulaContextPtr = longArrayOf(INVALID_ADDRESS)
    val nebulaContext: Long
        get() = nebulaContextPtr[0]
    /**
     * True while slot 0 still equals INVALID_ADDRESS, which starts at 0.
     */
    val isNebulaNoClient: Boolean
        get() = nebulaContext == INVALID_ADDRESS


    var isSupportingTwoWayStreaming = false

    var credential = ""
    var pinCode = ""
    var profile: String = ""
    var psk: String = ""
    var secretId = ""

    // { sessionId : AliveState }
    private val sdkSessionMap: MutableMap<Int, AliveState> = Collections.synchronizedMap(mutableMapOf())
    // { sessionId : avConnect }
    private val avConnectMap: MutableMap<Int, AVConnectInfo> = Collections.synchronizedMap(mutableMapOf())

    var avServerType = 0x00FFFFFF
    var authType: AuthType? = null

    /**
     * Fields that a constructor does not set keep their empty-string defaults, and authType stays
     * null.
     */
    constructor(udid: String, credential: String, supportProtocolType: DeviceProtocolType = DeviceProtocolType.Nebula) : this(udid, supportProtocolType) {
        this.credential = credential
    }

    constructor(
        udid: String, profile: String, pinCode: String, psk: String, secretId: String, supportProtocolType: DeviceProtocolType = DeviceProtocolType.Nebula
    ) : this(udid, supportProtocolType) {
        this.profile = profile
        this.pinCode = pinCode
        this.psk = psk
        this.secretId = secretId
    }

    /**
     * Same as the constructor above, but also sets authType, which updateAVConnectPassword needs.
     */
    constructor(
        udid: String, profile: String, pinCode: String, psk: String, secretId: String, avAuthType: AuthType, supportProtocolType: DeviceProtocolType = DeviceProtocolType.Nebula
    ) : this(udid, supportProtocolType) {
        this.profile = profile
        this.pinCode = pinCode
        this.psk = psk
        this.secretId = secretId
        this.authType = avAuthType
    }

    // { sessionId : AliveState }
    val sdkSessionIdMap: Map<Int, AliveState> get() = sdkSessionMap
    /**
     * Null when no session is saved. The map is a synchronized
     * LinkedHashMap, so "last" is the most recently inserted new key; re-saving an existing id
     * keeps its place.
     */
    val sdkLastSessionId: Int? get() = sdkSessionMap.keys.lastOrNull()
    /**
     * Removing an id that is not present does nothing.
     */
    fun removeSdkSessionId(sesionId: Int) {sdkSessionMap.remove(sesionId)}
    fun saveSdkSessionId(sessionId: Int, aliveState: AliveState) { sdkSessionMap[sessionId] = aliveState}

    // { sessionId: avConnect }
    val sdkAvConnectMap: Map<Int, AVConnectInfo> get() = avConnectMap
    /**
     * An unknown session yields a new placeholder (channel -1, avIndex -1, INVALID) that is never
     * stored, so flags set on it are lost.
     */
    fun getSdkAvConnect(sessionId: Int): AVConnectInfo {
        return avConnectMap[sessionId] ?: AVConnectInfo(-1, -1, AliveState.INVALID)
    }

    fun removeSdkAvConnectItem(sessionId: Int) {
        avConnectMap.remove(sessionId)
    }

    /**
     * Replaces any earlier entry for this session with a new object.
     */
    fun saveSdkAvConnect(sessionId: Int, channelId: Int, avIndex: Int, aliveState: AliveState) {
        avConnectMap[sessionId] = AVConnectInfo(channelId, avIndex, aliveState)
    }

    /**
     * Leaves the entry in the map but marks it offline and clears both send flags, so isStartAudio
     * and isStartVideo stop counting it; an unknown session is ignored.
     */
    fun sdkAvDisconnected(sessionId: Int) {
        avConnectMap[sessionId]?.run {
            this.aliveState = AliveState.IS_OFFLINE
            this.startSendAudio = false
            this.startSendVideo = false
        }
    }

    /**
     * Takes effect only when authType is Password with DTLSMode security; in any other case a safe
     * cast yields null and nothing changes.
     */
    fun updateAVConnectPassword(newPassword: String) {
        val passwordMode = authType as? AuthType.Password
        val securityMode = passwordMode?.securityMode
        val dtlsMode = securityMode as? SecurityMode.DTLSMode
        dtlsMode?.password = newPassword
    }

    fun isStartAudio(): Boolean {
        // Returns true if any session is sending audio; only the copy is made under the lock, and
        // the flags are read afterwards.
        return if (avConnectMap.isEmpty()) false
        else {
            // Iterates a snapshot taken while holding the synchronized map's lock.
            for ((sessionId, avConnect) in synchronized(avConnectMap) { avConnectMap.toList() }) {
                if (avConnect.startSendAudio) return true
            }
            false
        }
    }

    fun isStartVideo(): Boolean {
        return if (avConnectMap.isEmpty()) false
        else {
            for ((sessionId, avConnect) in synchronized(avConnectMap) { avConnectMap.toList() }) {
                if (avConnect.startSendVideo) return true
            }
            false
        }
    }

    /**
     * Matches on avIndex, not session id, so if sessions 1 and 2 both use avIndex 0, startAudio(0)
     * flags both; no match changes nothing.
     */
    fun startAudio(avIndex: Int) {
        for ((sessionId, avConnect) in synchronized(avConnectMap) { avConnectMap.toList() }) {
            if (avConnect.avIndex == avIndex) {
                avConnect.startSendAudio = true
            }
        }
    }

    fun startVideo(avIndex: Int) {
        for ((sessionId, avConnect) in synchronized(avConnectMap) { avConnectMap.toList() }) {
            if (avConnect.avIndex == avIndex) {
                avConnect.startSendVideo = true
            }
        }
    }

    /**
     * Mirrors startAudio, clearing the flag on every entry with this avIndex.
     */
    fun stopAudio(avIndex: Int) {
        for ((sessionId, avConnect) in synchronized(avConnectMap) { avConnectMap.toList() }) {
            if (avConnect.avIndex == avIndex) {
                avConnect.startSendAudio = false
            }
        }
    }

    fun stopVideo(avIndex: Int) {
        for ((sessionId, avConnect) in synchronized(avConnectMap) { avConnectMap.toList() }) {
            if (avConnect.avIndex == avIndex) {
                avConnect.startSendVideo = false
            }
        }
    }

}
