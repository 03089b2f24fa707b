/*
 * Combines several Protocol objects, keyed by ProtocolType, into one Protocol that can also bind,
 * send JSON commands, serve AV and carry sound. The lifecycle calls bind, connect, reconnect,
 * disconnect and checkAlive walk a sequence of types: the executionSequence from AdditionalConfig
 * when set, otherwise the constructor's defaultSequence. Each type in that sequence is forwarded
 * to its held protocol. The ability calls request, sendAudio, receiveAudio, serve and cease
 * instead pick a single protocol that has the needed ability. The protocols map is never changed
 * here. Any type supporting IOTC also drives the held AV protocol in disconnect and checkAlive
 * when AV is not listed itself.
 */
package com.tutk.ditto.core.protocol

import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.attribute.AVServable
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.Bindable
import com.tutk.ditto.core.protocol.attribute.JsonCommandable
import com.tutk.ditto.core.protocol.attribute.Soundable
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import timber.log.Timber
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

/**
 * The protocols map keeps insertion order, which request relies on when it falls back to the first
 * matching value; defaultSequence is only used when no executionSequence is given.
 */
class TKProtocolWrapper(
    private val protocols: LinkedHashMap<ProtocolType, Protocol>,
    private vararg val defaultSequence: ProtocolType,
) : Protocol, JsonCommandable, Bindable, AVServable, Soundable {
    override suspend fun bind(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // A non-null executionSequence replaces defaultSequence entirely, so an empty one binds
        // nothing; missing types are logged and skipped, and held protocols that are not Bindable
        // are skipped silently.
        additionalConfig.executionSequence?.let { executionSort ->
            executionSort.toList().forEach {
                if (!protocols.containsKey(it)) {
                    Timber.w("This client is not support $it")
                }
                (protocols[it] as? Bindable)?.bind(connectInfo, additionalConfig)
            }
        } ?: run {
            defaultSequence.forEach {
                (protocols[it] as? Bindable)?.bind(connectInfo, additionalConfig)
            }
        }
    }

    override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        additionalConfig.executionSequence?.let { executionSort ->
            executionSort.toList().forEach {
                if (!protocols.containsKey(it)) {
                    Timber.w("This client is not support $it")
                }
                // The safe call skips a type that was just logged as missing, so the remaining
                // types still connect.
                protocols[it]?.connect(connectInfo, additionalConfig)
            }
        } ?: run {
            // defaultSequence may list types absent from the map; they are skipped here without
            // any warning.
            defaultSequence.forEach { protocols[it]?.connect(connectInfo, additionalConfig) }
        }
    }

    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        additionalConfig.executionSequence?.let { executionSort ->
            executionSort.toList().forEach {
                if (!protocols.containsKey(it)) {
                    Timber.w("This client is not support $it")
                }
                protocols[it]?.reconnect(connectInfo, additionalConfig)
            }
        } ?: run {
            defaultSequence.forEach { protocols[it]?.reconnect(connectInfo, additionalConfig) }
        }
    }

    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        additionalConfig.executionSequence?.let { executionSort ->
            executionSort.toList().forEach {
                if (!protocols.containsKey(it)) {
                    Timber.w("This client is not support $it")
                }
                protocols[it]?.disconnect(connectInfo, additionalConfig)

                // An IOTC protocol also tears down AV when AV is not scheduled on its own
                if (isIOTCAVProtocol(it) && !executionSort.contains(ProtocolType.AV)) {
                    protocols[ProtocolType.AV]?.disconnect(connectInfo, additionalConfig)
                }
            }
        } ?: run {
            // Reversed so the default order is undone back to front, e.g. defaultSequence [IOTC,
            // AV] connects IOTC then AV and disconnects AV then IOTC; an explicit
            // executionSequence is walked in its given order.
            defaultSequence.reversed().forEach {
                protocols[it]?.disconnect(connectInfo, additionalConfig)

                // If several listed types support IOTC, the AV protocol is disconnected once per
                // such type.
                if (isIOTCAVProtocol(it) && !defaultSequence.contains(ProtocolType.AV)) {
                    protocols[ProtocolType.AV]?.disconnect(connectInfo, additionalConfig)
                }
            }
        }
    }

    override suspend fun checkAlive(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): AliveState {
        // The result is the state of the last type in the sequence; states returned by earlier
        // types are computed but dropped.
        return (additionalConfig.executionSequence ?: defaultSequence)
            .map {
                if (!protocols.containsKey(it)) {
                    Timber.w("This client is not support $it")
                }
                // apply returns the first protocol's own state, so the AV check below only runs
                // for its side effect on NEED_RECONNECT and its result is discarded.
                protocols[it]?.checkAlive(connectInfo, additionalConfig).apply {
                    if (this == AliveState.NEED_RECONNECT && isIOTCAVProtocol(it) && !(additionalConfig.executionSequence ?: defaultSequence).contains(ProtocolType.AV)) {
                        protocols[ProtocolType.AV]?.checkAlive(connectInfo, additionalConfig)
                    }
                }
            }
            .lastOrNull() ?: AliveState.NEED_RECONNECT
    }

    /**
     * True only when the type supports IOTC per ProtocolType.support and an AV protocol is held.
     */
    private fun isIOTCAVProtocol(it: ProtocolType) =
        it.support(ProtocolType.IOTC) && protocols.containsKey(ProtocolType.AV)

    /**
     * Looks only at defaultSequence, not the map keys, so a held protocol whose type is not in
     * defaultSequence reports false.
     */
    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean {
        return defaultSequence.contains(protocolType)
    }

    /**
     * True if any one held protocol supports the attribute, even if the others do not; the
     * wrapper's own class implements every attribute it forwards, so it is not asked.
     */
    override fun isSupportingAttribute(attributeClassType: KClass<*>): Boolean {
        return protocols.values.any { it.isSupportingAttribute(attributeClassType) }
    }

    /**
     * Runs in the map's insertion order.
     */
    override fun deInit() {
        protocols.values.forEach { it.deInit() }
    }

    override suspend fun <R : CommandResponse> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: String,
        responseClazz: KClass<R>,
    ): R {
        if (protocols.isEmpty()) {
            throw DittoError.InitialCoding("Your client do not have any protocol! So, this function cannot be used.")
        }
        // With exactly one protocol it is used whatever executionSequence says, and fails only if
        // it is not JsonCommandable.
        return if (protocols.size == 1) {
            (protocols.values.first() as? JsonCommandable)?.request(connectInfo, additionalConfig, command, responseClazz)
                ?: throw DittoError.IllegalArgument("The protocol is not support ability, JsonCommandable")
        } else {
            // With no sequence, the first JsonCommandable in map order is used; first throws
            // NoSuchElementException if none qualifies.
            if (additionalConfig.executionSequence.isNullOrEmpty()) {
                Timber.w("You don't add the executeSort parameter, by setExecuteSort, default we select the first protocol to do request.")
                (protocols.values.first { isProtocolSupportJsonCommand(it) } as JsonCommandable).request(connectInfo, additionalConfig, command, responseClazz)
            } else {
                // Only the first entry of the sequence is considered, and later entries are never
                // tried as a fallback.
                val requestProtocoType = additionalConfig.executionSequence?.first()!!
                if (protocols.containsKey(requestProtocoType) && isProtocolSupportJsonCommand(protocols[requestProtocoType]!!)) {
                    (protocols[requestProtocoType] as JsonCommandable).request(connectInfo, additionalConfig, command, responseClazz)
                } else {
                    throw DittoError.RequiredParamNull("Sorry, the selected protocol is not support.")
                }
            }
        }
    }

    /**
     * Tests the runtime class, so it gives the same answer as an is-check against JsonCommandable.
     */
    private fun isProtocolSupportJsonCommand(protocol: Protocol): Boolean =
        protocol::class.isSubclassOf(JsonCommandable::class)

    override fun sendAudio(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        avFrames: SharedFlow<AVFrame>,
    ): Flow<Int> {
        // Picks the first type in the sequence that is both held and Soundable, e.g. [IOTC, AV]
        // with only AV Soundable selects AV.
        val type = (additionalConfig.executionSequence ?: defaultSequence).firstOrNull { protocols.containsKey(it) && protocols[it] is Soundable }

        return if (type != null) {
            (protocols[type] as Soundable).sendAudio(connectInfo, additionalConfig, avFrames)
        } else {
            // The error is deferred: the call returns normally and the exception is thrown only
            // when the flow is collected.
            flow<Int> { throw DittoError.IllegalArgument("The protocol is not support ability, Soundable") }
        }
    }
    /**
     * Uses the same selection as sendAudio, so both directions reach the same protocol for a given
     * config.
     */
    override  fun receiveAudio(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    ): Flow<AVFrame> {
        val type = (additionalConfig.executionSequence ?: defaultSequence).firstOrNull { protocols.containsKey(it) && protocols[it] is Soundable }

        return if (type != null) {
            (protocols[type] as Soundable).receiveAudio(
                connectInfo,
                additionalConfig
            )
        } else {
            flow<AVFrame> { throw DittoError.IllegalArgument("The protocol is not support ability, Soundable") }
        }
    }
    /**
     * Unlike the audio calls, a missing ability throws immediately because this is a suspend call
     * rather than a flow.
     */
    override suspend fun serve(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        val type = (additionalConfig.executionSequence ?: defaultSequence).firstOrNull { protocols.containsKey(it) && protocols[it] is AVServable }

        return if (type != null) {
            (protocols[type] as AVServable).serve(connectInfo, additionalConfig)
        } else {
            throw DittoError.IllegalArgument("The protocol is not support ability, Devicable")
        }
    }

    /**
     * Selection matches serve, so cease reaches the same protocol that serve started for the same
     * config.
     */
    override suspend fun cease(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        val type = (additionalConfig.executionSequence ?: defaultSequence).firstOrNull { protocols.containsKey(it) && protocols[it] is AVServable }

        return if (type != null) {
            (protocols[type] as AVServable).cease(connectInfo, additionalConfig)
        } else {
            throw DittoError.IllegalArgument("The protocol is not support ability, Devicable")
        }
    }
}
