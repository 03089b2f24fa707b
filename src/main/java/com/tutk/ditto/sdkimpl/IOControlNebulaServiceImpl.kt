/*
 * Sends IO control commands to a device through the Nebula LAN API and routes each reply back to
 * the command waiting for it. A request starts two loops under a mutex: an RxJava send stream fed
 * by a serialized emitter, and a blocking receive loop on the given scheduler. Commands sit in a
 * map keyed by response id while their response flow is collected, and incoming replies are
 * matched to them by type. Closing fails every pending command and stops the receive loop.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.NebulaLANAPIs
import com.tutk.ditto.api.iotc.general.toHex
import com.tutk.ditto.api.iotc.ioctr.EmptyIOCtrlRequest
import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOControlService
import com.tutk.ditto.core.tkclient.ConnectInfo

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.ConcurrentHashMap

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

class IOControlNebulaServiceImpl(
    val scheduler: Scheduler
) : IOControlService {

    /**
     * Passed to start and close, which ignore their channel argument, so one pair of loops serves
     * every request.
     */
    private var FIXED_RECEIVE_CHANNEL = 0

    private val TAG = String.format("IOCtrlNebulaService(%s)", System.identityHashCode(this))

    private val startMutex = Mutex()

    /**
     * Null until runSendIOCtrlFlow subscribes, and tryToEmitCommand throws while it is null.
     */
    private var sendCommandEmitter: Emitter<IOCtrlCommand<*>>? = null

    internal val commandInCount = atomic(0)

    private val sendCommandDisposable = atomic<Disposable?>(null)

    /**
     * Keyed by response id, so a later command with the same id replaces the earlier entry.
     */
    private val responseCallbackMap: ConcurrentHashMap<Int, IOCtrlCommand<*>> = ConcurrentHashMap<Int, IOCtrlCommand<*>>()

    private var responseJob: Disposable? = null

    override suspend fun start(sdkChannelId: Int) {
        startMutex.withLock {
            // The send flow is rebuilt only when none exists or the previous one was disposed.
            sendCommandDisposable.value?.let {
                if (it.isDisposed) {
                    runSendIOCtrlFlow()
                }
            } ?: runSendIOCtrlFlow()

            // Returning inside withLock leaves start and releases the mutex, so a running receive
            // loop is never doubled.
            responseJob?.let {
                if(!it.isDisposed) return
            }
            runRecvIOCtrlFlow()
        }
    }

    /**
     * Pending commands are failed with BadRequest 400 before the map is cleared, and only the
     * receive loop is stopped; the send flow keeps running.
     */
    override fun close(sdkChannelId: Int) {
        responseCallbackMap.forEach {
            it.value.forceCloseRequest(DittoError.BadRequest(400, "on forceCloseRequest"))
        }
        responseCallbackMap.clear()
        responseJob?.dispose()
     }

    override fun closeAll() {
        close(FIXED_RECEIVE_CHANNEL)
        sendCommandDisposable.value?.dispose()
    }

    override fun forceStopCurrentCommand(sdkChannelId: Int) {

    }

    private fun runSendIOCtrlFlow() {
        // serialize lets several coroutines call onNext at once, and BUFFER queues commands
        // without bound until the scheduler takes them.
        val disposable =  Flowable.create<IOCtrlCommand<*>>({
            sendCommandEmitter = it.serialize()
        }, BackpressureStrategy.BUFFER)
        .observeOn(scheduler)
        .filter { !it.isRequestCompleted }
        .doOnNext {
            // Empty requests are never sent; they are acknowledged with 0 and then dropped by the
            // next filter.
            if(it.request is EmptyIOCtrlRequest) it.sendCMDACK(0)
        }
        .filter { it.request !is EmptyIOCtrlRequest }
        .doOnNext {
            it.sendCMDACK(
                NebulaLANAPIs.Nebula_Send_IOCtrl_On_LAN(
                    it.request.id,
                    it.request.toByteArray(),
                    it.request.size()
                )
            )
        }
        .doOnSubscribe {
            Timber.d("$TAG: send flow is start.")
        }
        .doFinally {
            Timber.d("$TAG: send flow is stop.")
        }
        .subscribe ({
            // nothing to do here
        },{
            it.printStackTrace()
        })
        // lazySet stores the handle without an immediate memory barrier, which is acceptable
        // because start reads it under the mutex.
        sendCommandDisposable.lazySet(disposable)
    }

    private fun runRecvIOCtrlFlow() {
        // One 65535-byte buffer is reused on every pass, so each reply is copied out before the
        // next receive.
        val ioCtrlBuf = ByteArray(0xFFFF)
        responseJob = Completable.create {
            while (!it.isDisposed) {
                val typeBuf = IntArray(1)
                // Blocks until a reply arrives or the timeout passed as the last argument runs
                // out; typeBuf receives the reply type.
                val ret = NebulaLANAPIs.Nebula_Recv_IOCtrl_From_LAN(
                    typeBuf,
                    ioCtrlBuf,
                    ioCtrlBuf.size,
                    10000
                )
                handleResponseFromIO(ret, typeBuf, ioCtrlBuf)
            }
            it.onComplete()
        }.subscribeOn(scheduler).doOnSubscribe {
            Timber.i("$TAG: receive flow is start.")
        }.doFinally {
            Timber.i("$TAG: receive flow is stop.")
        }.subscribe({

        }, {
            it.printStackTrace()
        })
    }

    private fun handleResponseFromIO(ret: Int, ioCtrlType: IntArray, ioCtrlBuf: ByteArray) {
        if (ret < 0) {
            Timber.d("$TAG: Nebula_Recv_IOCtrl_From_LAN ret: $ret")
            // While commands are pending and the error is not -42002, the loop pauses 100 ms and
            // polls again; otherwise close disposes the loop, which ends the while.
            if (!isSpecifyAVChannelCallbackMapEmpty() &&
                ret != -42002
            ) {
                Thread.sleep(100)
            } else {
                close(FIXED_RECEIVE_CHANNEL)
            }
            return
        }

        // Trims the reply to the received length, e.g. ret 12 keeps bytes 0 to 11.
        val tmpBuf = ioCtrlBuf.copyOf(ret)
        Timber.d("$TAG: Nebula_Recv_IOCtrl_From_LAN ret: $ret ${ if(ret<0) "" else "\nIOHexID: ${ioCtrlType[0].toHex()}(${ioCtrlType[0]}), OriginByteData: ${tmpBuf.joinToString(separator = ",")}"}")

        try {
            // The reply type is looked up as a response id; unmatched replies are only logged.
            responseCallbackMap[ioCtrlType[0]]?.let {
                it.sendData(tmpBuf)
            } ?: Timber.w("$TAG: there is no ${ioCtrlType[0]} callback.")
        } catch (e: Throwable) {
            Timber.e("$TAG: responseFlow: ", e)
        }
    }

    private fun isSpecifyAVChannelCallbackMapEmpty(): Boolean =
        commandInCount.value <= 0 && responseCallbackMap.isEmpty()

    override suspend fun <R> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: IOCtrlCommand<R>
    ): Flow<R> {
        start(FIXED_RECEIVE_CHANNEL)
        // Counted before the response flow is collected so the receive loop keeps retrying during
        // the gap before onStart puts the command in the map; each request counts itself out.
        commandInCount.incrementAndGet()
        return command.getResponseFlow(connectInfo.udid)
            .onStart {
                // The command enters the map before it is sent, so an early reply already finds
                // its entry.
                saveCommandInMap(command)
                commandInCount.decrementAndGet()
                tryToEmitCommand(command)
            }
            .onCompletion {
                // Runs on completion, error or cancellation, so the entry never outlives its
                // collector.
                removeCommandInMap(command.response.id)
            }
    }

    /**
     * With no emitter, the entry is removed and the error is thrown from onStart, failing the
     * collector's flow.
     */
    private fun <R> tryToEmitCommand(command: IOCtrlCommand<R>) {
        sendCommandEmitter?.onNext(command)
            ?: kotlin.run {
                removeCommandInMap(command.response.id)
                throw DittoError.RequiredParamNull("Required emitter on ${command.sdkChannelId} not found.", TAG)
            }
    }

    private fun <R> saveCommandInMap(command: IOCtrlCommand<R>) {
        responseCallbackMap [command.response.id] = command
    }

    fun removeCommandInMap(responseCommandType: Int) {
        responseCallbackMap.remove(responseCommandType)
    }
    
}
