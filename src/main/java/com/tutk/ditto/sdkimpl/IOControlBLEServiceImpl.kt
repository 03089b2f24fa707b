/*
 * Sends IO control commands to a device over a BLE GATT characteristic and routes the decoded
 * responses back to the commands that wait for them. request starts two kinds of pipeline on first
 * use. One is a single shared send pipeline, an RxJava Flowable fed through sendCommandEmitter.
 * The other is one receive job per callback subject id. request then registers the command in
 * responseCallbackMap and pushes it into the emitter. The send pipeline encodes each command with
 * Nebula_BLE_Client_Generate_IOCtrl_Message, writes it in packet-sized chunks, waits for a
 * write-complete signal after each chunk and then acks the command. The receive pipeline passes
 * each GATT response to Nebula_BLE_Client_Restore_IOCtrl_Message, whose callback finds the waiting
 * command by IO type and hands it the bytes.
 */
package com.tutk.ditto.sdkimpl

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build

import com.tutk.IOTC.NebulaBLEAPIs
import com.tutk.ditto.api.GattCallbackSubject
import com.tutk.ditto.api.iotc.general.toHex
import com.tutk.ditto.api.iotc.ioctr.EmptyIOCtrlRequest
import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.NebulaBLEScan
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOControlService
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.utils.timeout

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.min

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

/**
 * sendIOTimeoutMS limits the wait for each single packet's write-complete callback, not the whole
 * command.
 */
class IOControlBLEServiceImpl(
    val scheduler: Scheduler,
    private val sendIOTimeoutMS: Long = 10_000L
) : IOControlService {

    /**
     * The identity hash in the tag tells the log lines of separate instances apart.
     */
    private val TAG = "IOCtrlBLEService(${System.identityHashCode(this)})"

    private val serviceUUID: UUID = NebulaBLEScan.nebulaBLEServiceUUID
    private val ioMessageUUID: UUID =
        NebulaBLEScan.IOMessageCharacteristicUUID

    /**
     * Held while pipelines are checked and created, so two concurrent requests cannot both build a
     * send flow or a receive job.
     */
    private val startMutex = Mutex()
    /**
     * Guards the check-then-act steps on the inner maps of responseCallbackMap, which are plain
     * mutable maps.
     */
    private val commandEnterMutex = Mutex()
    private val isCommandIn = atomic(false)
    private val sendCommandDisposable = atomic<Disposable?>(null)

    /**
     * The outer key is the channel or callback id and the inner key is the response command id.
     * Each response id holds one command per channel, and a later command replaces an earlier one.
     */
    private val responseCallbackMap =
        ConcurrentHashMap<Int, MutableMap<Int, IOCtrlCommand<*>>>()
    private val responseJobsMap =
        ConcurrentHashMap<Int, Disposable>()
    /**
     * Assigned when the send Flowable is subscribed, and wrapped with serialize() so onNext calls
     * from several coroutines reach the stream one at a time. It is null before the first start
     * and after closeAll.
     */
    @Volatile
    private var sendCommandEmitter: Emitter<Pair<ConnectInfo, IOCtrlCommand<*>>>? = null

    /**
     * Starting a service by channel id is not supported here. The pipelines are started only
     * through request.
     */
    override suspend fun start(sdkChannelId: Int) {
        Timber.w("$TAG: is not supported to start a service outside of IOControlBLEServiceImpl.")
    }

    /**
     * A send disposable or receive job that is still live is reused. Only a missing or disposed
     * one is recreated.
     */
    private suspend fun start(gattCallbackSubject: GattCallbackSubject) {
        startMutex.withLock {
            sendCommandDisposable.value
                ?.takeIf { !it.isDisposed }
                ?: runSendIOCtrlFlow()

            responseJobsMap[gattCallbackSubject.id]
                ?.takeIf { !it.isDisposed }
                ?: runRecvIOCtrlFlow(gattCallbackSubject)
        }
    }

    /**
     * Disposing the receive job also closes the GATT callback subject through doOnDispose. Each
     * pending command is force-closed with BadRequest(-1), and its inner map is emptied but left
     * in the outer map.
     */
    override fun close(callbackId: Int) {
        responseJobsMap.remove(callbackId)?.dispose()

        responseCallbackMap[callbackId]
            ?.forEach {
                val reason = DittoError.BadRequest(
                    -1,
                    "on forceCloseRequest"
                )
                it.value.forceCloseRequest(reason)
            }

        responseCallbackMap[callbackId]?.clear()
    }

    override fun closeAll() {
        responseJobsMap.takeIf { it.isNotEmpty() }?.run {
            forEach { it.value.dispose() }
            clear()
        }

        responseCallbackMap.clear()
        // Completing the emitter ends the send Flowable. With the emitter null, tryToEmitCommand
        // fails until the next start builds a new send flow.
        sendCommandEmitter?.onComplete()
        sendCommandEmitter = null
        sendCommandDisposable.value?.dispose()
    }

    override fun forceStopCurrentCommand(sdkChannelId: Int) {
    }

    /**
     * BUFFER keeps an unbounded queue while earlier commands are written on scheduler. Completed
     * commands are dropped. An EmptyIOCtrlRequest is acked with 0 and never written. The empty
     * error handler and the try/catch keep the stream alive after a failed command.
     */
    private fun runSendIOCtrlFlow() =
        Flowable.create<Pair<ConnectInfo, IOCtrlCommand<*>>>({ sendCommandEmitter = it.serialize() }, BackpressureStrategy.BUFFER)
            .observeOn(scheduler)
            .filter { !it.second.isRequestCompleted }
            .doOnNext { pair ->
                if (pair.second.request is EmptyIOCtrlRequest) {
                    pair.second.sendCMDACK(0)
                }
            }
            .filter { it.second.request !is EmptyIOCtrlRequest }
            .doOnNext { (info, command) ->
                try {
                    sendCommand(info, command)
                } catch (e: Throwable) {
                    // The failure is reported to the caller through the ack instead of ending the
                    // stream.
                    command.sendCMDACK(e)
                }
            }
            .doOnSubscribe { Timber.d("$TAG: send flow is start.") }
            .doFinally { Timber.d("$TAG: send flow is stop.") }
            .subscribe({}, {})
            .let(sendCommandDisposable::lazySet)

    /**
     * The command bytes are encoded into a message, written, and acked with the write result,
     * which is 0 on success.
     */
    private fun sendCommand(info: ConnectInfo, command: IOCtrlCommand<*>) {
        val gatt = info.bleGatt ?: throw DittoError.RequiredParamNull("gatt is null")
        val gattCallbackSubject = info.bleGattCallbackSubject
            ?: throw DittoError.RequiredParamNull("gattCallback is null")

        if (gattCallbackSubject.isClosed())
            throw DittoError.RequiredParamNull("gattCallback is closed")

        // The native encoder fills this 1024-byte buffer and returns the encoded length, or a
        // negative code that is raised as DittoError.SDK.
        val encryptContent = ByteArray(1024).let {
            val size = NebulaBLEAPIs.Nebula_BLE_Client_Generate_IOCtrl_Message(
                command.request.id,
                command.request.toByteArray(),
                it
            )

            if (size < 0) {
                throw DittoError.SDK(size, "error on Nebula_BLE_Client_Generate_IOCtrl_Message")
            }

            it.sliceArray(0 until size)
        }

        val result = writeCharacteristic(
            gatt, encryptContent, info.contentPacketSize(), gattCallbackSubject
        )

        if (result == -1) {
            throw DittoError.BadRequest(result, "error on writeCharacteristic")
        }

        command.sendCMDACK(result)
    }

    // Ret(0 means send complete, -1 means write fail) or Exception
    private fun writeCharacteristic(
        gatt: BluetoothGatt,
        encryptContent: ByteArray,
        contentPacketSize: Int,
        gattCallbackSubject: GattCallbackSubject
    ): Int = runBlocking {
        // Each call sends at most contentPacketSize bytes and recurses on the rest. For example,
        // 500 bytes with a packet size of 182 go out as writes of 182, 182 and 136, each waiting
        // for its own write-complete. runBlocking blocks the scheduler thread for the whole
        // message.
        val sendContent = encryptContent.sliceArray(
            0 until min(contentPacketSize, encryptContent.size)
        )

        // The write emits 0 or throws, then exactly one write-complete value is awaited. single()
        // fails if that flow yields no element.
        val ret = writeCharacteristicFlow(gatt, sendContent)
            .flatMapMerge { waitForWriteComplete(gattCallbackSubject) }
            .single()

        when {
            // Write failures surface as exceptions from the flows above, so recursion happens only
            // while bytes remain unsent.
            !isWriteFailed(ret) && isNeedSendNextPacket(
                encryptContent, sendContent
            )
            -> writeCharacteristic( // recursive call
                gatt,
                encryptContent.sliceArray(sendContent.size..encryptContent.lastIndex),
                contentPacketSize,
                gattCallbackSubject
            )
            else -> ret
        }
    }

    private fun isWriteFailed(result: Int): Boolean = result < 0

    /**
     * True while part of the message is still unsent.
     */
    private fun isNeedSendNextPacket(
        encryptContent: ByteArray,
        sendContent: ByteArray
    ) = encryptContent.size - sendContent.size > 0

    private fun writeCharacteristicFlow(
        gatt: BluetoothGatt,
        sendContent: ByteArray
    ) = flow {
        val bleGattCharacteristic = gatt
            .getService(serviceUUID)
            .getCharacteristic(ioMessageUUID)

        // From API 33 the write call returns a status code, where 0 means success. Older versions
        // return a boolean, which is mapped to 0 or -1. Only the newer path sets
        // WRITE_TYPE_NO_RESPONSE explicitly.
        val result =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeCharacteristic(
                    bleGattCharacteristic,
                    sendContent,
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                )
            } else {
                bleGattCharacteristic.value = sendContent
                if (gatt.writeCharacteristic(bleGattCharacteristic))
                    0
                else
                    -1
            }

        emit(result)
    }.onEach {
        Timber.d("$TAG: writeCharacteristic with ${gatt.device.name} ${if (it == 0) "true" else "false"}")
        // 需回「writeCompleted」
    }.map {
        // Any nonzero status becomes a BadRequest with a readable description of the status.
        if (it != 0) {
            throw DittoError.BadRequest(
                it,
                "${NebulaBLEScan.statusCodeToHumanRead(it)} on GATT writeCharacteristic"
            )
        }

        0
    }

    /**
     * receiveAsFlow consumes channel values, so take(1) takes the next write-complete signal. A
     * nonzero status or no signal within sendIOTimeoutMS fails the write.
     */
    private fun waitForWriteComplete(gattCallbackSubject: GattCallbackSubject) =
        gattCallbackSubject.bleGattWriteComplete
            .receiveAsFlow()
            .take(1)
            .timeout(sendIOTimeoutMS)
            .map {
                if (it != 0) {
                    throw DittoError.BadRequest(
                        -1,
                        "failed on waitForWriteComplete callback"
                    )
                }

                0
            }

    /**
     * Responses are collected blocking on the scheduler thread until the coroutine is inactive or
     * the subject is closed. Flow errors are logged by catch, so collection then ends normally and
     * the Completable completes. After disposal closes the subject, takeWhile stops at the next
     * response that arrives.
     */
    private fun runRecvIOCtrlFlow(gattCallbackSubject: GattCallbackSubject) =
        Completable.create { emitter ->
            val result = runCatching {
                runBlocking {
                    val sdkChannelId = gattCallbackSubject.id

                    // The native restore call invokes this callback with the IO type, the output
                    // buffer and its result length.
                    val nebulaHandleIOCtrlFn =
                        NebulaBLEAPIs.NebulaHandleIOCtrlFn { ioCtrlType, ioCtrlBuf, ret ->
                            handleResponseFromIO(sdkChannelId, ret, ioCtrlType, ioCtrlBuf)
                        }

                    // As a shared flow, only responses emitted after collection starts are seen.
                    gattCallbackSubject.bleGattResponse
                        .asSharedFlow()
                        .takeWhile { isActive && !gattCallbackSubject.isClosed() }
                        .catch { Timber.w(it) }
                        .collect {
                            NebulaBLEAPIs.Nebula_BLE_Client_Restore_IOCtrl_Message(
                                ioMessageUUID.toString(), it, it.size, nebulaHandleIOCtrlFn
                            )
                        }
                }
            }

            when {
                result.isSuccess && !emitter.isDisposed -> emitter.onComplete()
                result.isFailure -> result.exceptionOrNull()?.let { emitter.tryOnError(it) }
            }
        }
            .subscribeOn(scheduler)
            .doOnSubscribe { Timber.i("$TAG: receive flow is start.") }
            .doFinally { Timber.i("$TAG: receive flow is stop.") }
            .doOnDispose { gattCallbackSubject.close() }
            .subscribe({}, {})
            .let { responseJobsMap[gattCallbackSubject.id] = it }

    /**
     * A negative result is logged and the native calling thread is paused for 100 ms. Otherwise
     * the first ret bytes are copied, so ret 12 yields 12 bytes, and handed to the command
     * registered under that IO type. Errors are logged, not thrown back into the native call.
     */
    private fun handleResponseFromIO(
        callbackId: Int,
        ret: Int,
        ioCtrlType: Int,
        ioCtrlBuf: ByteArray
    ) = if (ret < 0) {
        Timber.d("$TAG: Nebula_BLE_Client_Restore_IOCtrl_Message ret: $ret")
        Thread.sleep(100)
    } else {
        val originByteData = ioCtrlBuf.copyOf(ret).let {
            val message = when {
                ret < 0 -> ""
                else -> "\nIOHexID: ${
                    ioCtrlType.toHex()
                }($ioCtrlType), OriginByteData: ${it.joinToString(",")}"
            }

            Timber.d("$TAG: Nebula_BLE_Client_Restore_IOCtrl_Message ret: $ret $message")

            it
        }

        try {
            responseCallbackMap[callbackId]?.get(ioCtrlType)?.run {
                sendData(originByteData)
            } ?: Timber.w("$TAG: there is no $ioCtrlType callback.")
        } catch (e: Throwable) {
            Timber.e("$TAG: responseFlow: ", e)
        }

        Unit
    }

    override suspend fun <R> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: IOCtrlCommand<R>
    ): Flow<R> {
        val bleGattCallbackSubject = connectInfo.bleGattCallbackSubject
            ?: throw DittoError.RequiredParamNull("bleGattCallbackSubject is null")

        // The pipelines must exist before the command is emitted, or tryToEmitCommand finds no
        // emitter.
        start(bleGattCallbackSubject)

        // The flag is raised here and lowered once the response flow starts collecting.
        isCommandIn.compareAndSet(expect = false, update = true)

        return command
            .getResponseFlow(connectInfo.udid)
            .onStart {
                // The command is registered before it is emitted, so a quick response can already
                // find it.
                saveCommandInMap(command)
                isCommandIn.compareAndSet(expect = true, update = false)
                tryToEmitCommand(connectInfo, command)
            }
            .onCompletion { removeCommandInMap(bleGattCallbackSubject.id, command.response.id) }
    }

    private suspend fun <R> tryToEmitCommand(
        connectInfo: ConnectInfo,
        command: IOCtrlCommand<R>
    ) {
        // If no send flow is running, the registration is undone and the caller gets
        // RequiredParamNull.
        sendCommandEmitter?.onNext(connectInfo to command) ?: run {
            removeCommandInMap(command.sdkChannelId, command.response.id)
            throw DittoError.RequiredParamNull("Required emitter on ${command.sdkChannelId} not found.", TAG)
        }
    }

    private suspend fun <R> saveCommandInMap(command: IOCtrlCommand<R>) {
        commandEnterMutex.withLock {
            // putIfAbsent returns the existing inner map, and the command is then added to it.
            // When no map existed, the new map already holds the command and the put is skipped.
            responseCallbackMap.putIfAbsent(
                command.sdkChannelId,
                mutableMapOf(command.response.id to command)
            )?.put(command.response.id, command)
        }
    }

    private suspend fun removeCommandInMap(callbackId: Int, responseCommandType: Int) {
        commandEnterMutex.withLock {
            // An inner map that becomes empty is removed, so the next save creates a fresh one.
            // Holding the mutex stops a concurrent save from landing between the isEmpty check and
            // the removal.
            val isClear = responseCallbackMap[callbackId]?.run {
                remove(responseCommandType)
                isEmpty()
            } ?: false

            if (isClear) responseCallbackMap.remove(callbackId)
        }
    }
}
