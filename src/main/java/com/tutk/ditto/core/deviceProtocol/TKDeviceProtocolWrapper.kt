/*
 * Combines several device protocols, keyed by type in an insertion-ordered map, behind one object
 * that implements every protocol interface. Each call walks defaultSequence, looks each type up in
 * the map and skips types with no entry. Lifecycle and response calls reach every matching
 * protocol. Calls that return a value keep the result of the last matching protocol. Audio and
 * video sending instead hand off to the first protocol that can do it. The wrapper only reads the
 * map and never writes to it.
 */
package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo

import java.util.LinkedHashMap

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow

import timber.log.Timber

/**
 * Forwards each call to the wrapped protocols, in the order given by [defaultSequence].
 */
class TKDeviceProtocolWrapper(
    private val protocols: LinkedHashMap<DeviceProtocolType, DeviceProtocol>,
    private vararg val defaultSequence: DeviceProtocolType
) : DeviceProtocol,
    DeviceNebulaProtocol,
    DeviceAvapiProtocol,
    DeviceAvapiJsonCommandProtocol,
    DeviceIotcProtocol,
    DeviceNebulaCommandProtocol,
    DeviceSoundable,
    DeviceStreamable {

    /**
     * Runs bind on every DeviceNebulaProtocol in sequence order, and each result overwrites
     * returnValue, so with two matching entries returning 0 then 3 the caller gets 3.
     */
    override suspend fun <R : Int> bind(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): R {
        var returnValue: R? = null
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.let {
                if (it is DeviceNebulaProtocol) {
                    returnValue = it.bind(connectInfo, additionalConfig)
                }
            }
        }
        // If no DeviceNebulaProtocol is present in both the sequence and the map, returnValue
        // stays null and this throws NullPointerException instead of returning a code.
        return returnValue!!
    }

    /**
     * Answers from defaultSequence alone, so a type listed there counts even if the map holds no
     * protocol for it.
     */
    override fun isSupportingType(protocolType: DeviceProtocolType.SingleProtocol): Boolean {
        return defaultSequence.contains(protocolType)
    }

    /**
     * True if any one wrapped protocol supports the attribute; the wrapper's own class implements
     * every attribute it forwards, so it is not asked.
     */
    override fun isSupportingAttribute(attributeClassType: KClass<*>): Boolean {
        // Looks at every map entry, including entries whose type is not in defaultSequence and so
        // never receive forwarded calls.
        return protocols.values.any { it.isSupportingAttribute(attributeClassType) }
    }

    /**
     * Every protocol present in the sequence is de-initialised in sequence order, whatever
     * interfaces it implements.
     */
    override fun deInit() {
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.deInit()
        }
    }

    /**
     * Each DeviceNebulaCommandProtocol in the sequence gets the same response, and other protocols
     * are passed over.
     */
    override suspend fun setNebulaResponse(response: CommandResponse) {
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.let {
                if (it is DeviceNebulaCommandProtocol) {
                    it.setNebulaResponse(response)
                }
            }
        }
    }

    /**
     * Uses the same fan-out as setNebulaResponse, limited to DeviceAvapiJsonCommandProtocol
     * entries.
     */
    override suspend fun setAVJsonResponse(response: CommandResponse) {
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.let {
                if (it is DeviceAvapiJsonCommandProtocol) {
                    it.setAVJsonResponse(response)
                }
            }
        }
    }

    /**
     * Disconnect goes to every present protocol in order, and an exception from one stops the loop
     * before later protocols are reached.
     */
    override suspend fun disconnect(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig) {
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.disconnect(connectInfo, additionalConfig)
        }
    }

    /**
     * Only DeviceAvapiProtocol entries run serverStart. The last one's code is returned, and if
     * there is none the return throws NullPointerException.
     */
    override suspend fun <R : Int> serverStart(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): R {
        var returnValue: R? = null
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.let {
                if (it is DeviceAvapiProtocol) {
                    returnValue = it.serverStart(connectInfo, additionalConfig)
                }
            }
        }
        return returnValue!!
    }

    override suspend fun <R : Int> start(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): R {
        var returnValue: R? = null
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.let {
                if (it is DeviceNebulaProtocol) {
                    returnValue = it.start(connectInfo, additionalConfig)
                }
            }
            // Logged once per sequence entry, including entries that are absent or not Nebula, so
            // it may print null or an earlier result.
            Timber.d("DeviceBindable start: $returnValue")
        }
        return returnValue!!
    }

    /**
     * Each DeviceIotcProtocol logs in, and each later code replaces the earlier one: with codes 0
     * then -2 the caller sees -2.
     */
    override suspend fun <R : Int> login(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): R {
        var returnValue: R? = null
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.let {
                if (it is DeviceIotcProtocol) {
                    returnValue = it.login(connectInfo, additionalConfig)
                    Timber.d("IotcDeviceProtocol login: $returnValue")
                }
            }
        }
        return returnValue!!
    }

    /**
     * Works like login: every DeviceIotcProtocol listens, the last result wins, and if there is
     * none the return throws.
     */
    override suspend fun <R : Int> listen(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): R {
        var returnValue: R? = null
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.let {
                if (it is DeviceIotcProtocol) {
                    returnValue = it.listen(connectInfo, additionalConfig)
                    Timber.d("IotcDeviceProtocol listen: $returnValue")
                }
            }
        }
        return returnValue!!
    }

    override suspend fun checkAlive(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): Pair<Int, AliveState> {
        var returnValue: Pair<Int, AliveState>? = null
        defaultSequence.forEach { protocolSequence ->
            protocols[protocolSequence]?.let {
                if (it is DeviceIotcProtocol) {
                    returnValue = it.checkAlive(connectInfo, additionalConfig)
                }
            }
        }
        // Unlike the other value-returning calls, having no DeviceIotcProtocol gives a default of
        // -1 with IS_OFFLINE instead of an exception.
        return returnValue ?: (-1 to AliveState.IS_OFFLINE)
    }

    override fun sendAudio(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>
    ): Flow<Int> {
        // Picks the first sequence type whose map entry is DeviceSoundable, so any later soundable
        // protocols are not used for this call.
        val existProtocol = defaultSequence.firstOrNull { key -> protocols.containsKey(key) && protocols[key] is DeviceSoundable }
        return if (existProtocol != null) {
            (protocols[existProtocol] as DeviceSoundable).sendAudio(connectInfo, additionalConfig, avFrames)
        } else {
            // The error is thrown only when the returned flow is collected, not when sendAudio is
            // called.
            flow {
                throw DittoError.IllegalArgument(
                    "The protocol is not support ability, DeviceSoundable"
                )
            }
        }
    }

    override fun receiveAudio(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): Flow<AVFrame> {
        return flow {
        }
    }

    override fun sendVideo(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>
    ): Flow<Int> {
        // Makes the same first-match choice as sendAudio, testing for DeviceStreamable instead.
        val existProtocol = defaultSequence.firstOrNull { key -> protocols.containsKey(key) && protocols[key] is DeviceStreamable }
        return if (existProtocol != null) {
            (protocols[existProtocol] as DeviceStreamable).sendVideo(connectInfo, additionalConfig, avFrames)
        } else {
            flow {
                throw DittoError.IllegalArgument(
                    "The protocol is not support ability, DeviceSoundable"
                )
            }
        }
    }

    override fun receiveVideo(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): Flow<AVFrame> {
        return flow {
        }
    }
}
