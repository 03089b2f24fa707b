/*
 * Wraps a Connector so callers get RxJava Singles instead of coroutine flows, and merges identical
 * command requests. Each request is keyed by its protocol type's simple class name plus its string
 * form. The first subscriber for a key sends the command. Later subscribers with the same key only
 * add their emitter to a set. When the response or the error arrives, every waiting emitter gets
 * it and the key is cleared, so the next identical request sends a new call.
 */
package com.tutk.tutkDevice.controllers

import com.tutk.ditto.api.iotc.general.SpeakerFormat
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.preparation.AudioConnectPreparation
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.Connector
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import com.tutk.ditto.api.iotc.general.AVFrame
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class DittoConnector(val connector: Connector) {

    companion object {
        private const val MAX_HASH_SET_SIZE = 10
        private const val REQUEST_TIMEOUT_MS = 10000L
    }

    /**
     * Maps each request key to the emitters still waiting for it; filled by addRequestToMap and
     * cleared by onCommandSuccess or onCommandError.
     */
    private val requestCommandMap = HashMap<String, MutableSet<SingleEmitter<String>>>()

    fun connect(setConfig: AdditionalConfig.() -> Unit = {}): Single<DittoConnector> {
        // singleOrError fails the Single if the connect flow emits more than one value or
        // completes with none; the result is mapped to this connector for chaining.
        return connector.connect(setConfig).asObservable().singleOrError().map { this }
    }

    fun getIOTCConnectInfo() = connector.iOTCConnectInfo

    fun getAvConnectInfo(deviceChannel: Int) = connector.getAvConnectInfo(deviceChannel)

    fun request(
        cmdRequest: CommandRequest,
        setConfig: AdditionalConfig.() -> Unit = { timeoutMS = REQUEST_TIMEOUT_MS }
    ): Single<String> {
        return Single.create { emitter ->
            // Identical pending requests share one call; only the first one sends it.
            val isFirstRequest = addRequestToMap(cmdRequest, emitter)
            if (!isFirstRequest) return@create

            // runBlocking holds the subscribing thread until the flow finishes, so subscribeOn
            // decides which thread waits.
            runBlocking {
                Timber.tag("TUTKSDK").d("send command-> request is: $cmdRequest")
                connector.request(cmdRequest, CommonCommandResponse::class, setConfig)
                    .catch { th ->
                        if (th is DittoError) {
                            Timber.tag("TUTKSDK")
                                .d("send command failed: ${th.udid} ${th.errorCode}, ${th.msg}")
                        } else {
                            Timber.tag("TUTKSDK").d("send command failed: ${th.message}")
                        }
                        // Errors go to every waiting emitter, not just this one, and the key is
                        // removed so a retry sends again.
                        onCommandError(cmdRequest, th)
                    }
                    .collect { value ->
                        Timber.tag("TUTKSDK")
                            .d("send command success-> request is: $cmdRequest , response is: $value")
                        // Each emitted response is passed on as its toString() text.
                        onCommandSuccess(cmdRequest, value)
                    }
            }
        }
    }

    fun setSupportTwoWayStreaming(isEnabled: Boolean) {
        connector.setSupportingTwoWayStreaming(isEnabled)
    }

    fun sendAudioStreaming(
        audioConnectPreparation: AudioConnectPreparation,
        speakerFormat: SpeakerFormat,
        avFrameSource: (SpeakerFormat, MutableSharedFlow<AVFrame>) -> Unit,
        setConfig: AdditionalConfig.() -> Unit = {}
    ) = connector.sendAudioStreaming(audioConnectPreparation, speakerFormat, avFrameSource, setConfig)

    fun disconnect(setConfig: AdditionalConfig.() -> Unit = {}): Single<DittoConnector> {
        return connector.disconnect(setConfig).asObservable().singleOrError().map { this }
    }

    fun checkAlive(setConfig: AdditionalConfig.() -> Unit = {}) = connector.checkAlive(setConfig)

    val nebulaCtx: Long
        get() = connector.nebulaCtx

    val credential: String
        get() = connector.credential

    fun bind(setConfig: AdditionalConfig.() -> Unit) = connector.bind(setConfig)

    internal fun onCommandSuccess(
        cmdRequest: CommandRequest,
        value: CommonCommandResponse
    ) {
        val simpleName = cmdRequest.protocolType.javaClass.simpleName
        // No entry means the key was already cleared, so there is nothing to deliver.
        val tmpMap = requestCommandMap[simpleName + "_" + cmdRequest] ?: return
        val iterator: Iterator<*> = tmpMap.iterator()

        while (iterator.hasNext()) {
            val tmpEmitter = iterator.next() as SingleEmitter<*>
            // Disposed subscribers are skipped, because onSuccess must not reach them.
            if (!tmpEmitter.isDisposed) {
                (tmpEmitter as SingleEmitter<String>).onSuccess(value.toString())
            }
        }

        requestCommandMap.remove(simpleName + "_" + cmdRequest)
    }

    internal fun onCommandError(
        cmdRequest: CommandRequest,
        throwable: Throwable
    ) {
        val simpleName = cmdRequest.protocolType.javaClass.simpleName
        val tmpMap = requestCommandMap[simpleName + "_" + cmdRequest]

        if (tmpMap != null) {
            val iterator: Iterator<*> = tmpMap.iterator()
            while (iterator.hasNext()) {
                val tmpEmitter = iterator.next() as SingleEmitter<*>
                // tryOnError does not route the error to the global handler when the emitter is
                // already disposed.
                tmpEmitter.tryOnError(throwable)
            }
        }

        // The key is removed even when no set was found, so the map never keeps an entry for a
        // failed call.
        requestCommandMap.remove(simpleName + "_" + cmdRequest)
    }

    private fun addRequestToMap(cmdRequest: CommandRequest, emitter: SingleEmitter<String>): Boolean {
        val simpleName = cmdRequest.protocolType.javaClass.simpleName
        // For a protocol type class named P and a request whose string is R, the key is "P_R", so
        // requests with equal strings and types share one call.
        val key = simpleName + "_" + cmdRequest
        var tmpEmitterSet = requestCommandMap[key]
        val firstRequest: Boolean
        if (tmpEmitterSet == null) {
            tmpEmitterSet = mutableSetOf()
            firstRequest = true
        } else {
            firstRequest = false
        }

        // The check runs before adding, so the set grows to 11. At that size one entry is dropped
        // before the next add, keeping it at 11. The dropped emitter no longer receives a result.
        if (tmpEmitterSet.size > MAX_HASH_SET_SIZE) {
            tmpEmitterSet.let {
                it.remove(it.first())
            }
        }

        tmpEmitterSet.add(emitter)
        requestCommandMap[key] = tmpEmitterSet

        // True only when no entry existed for the key, which tells request to send the command.
        return firstRequest
    }
}
