/*
 * Carries IO-control traffic over AV channels, with one outgoing Flowable and one blocking receive
 * loop per channel index. request and register start a channel when it is needed and store the
 * command by its response id or the register by channel. The send flow then passes commands to
 * AVAPIs.avSendIOCtrl on the scheduler and acknowledges each one. The receive loop reads frames
 * with avRecvIOCtrl and hands each to the channel's register and to the command waiting for that
 * response id. Both flows share the channel maps, and close tears a channel down when a receive
 * call fails with certain codes or fails while nothing waits on it.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs
import com.tutk.ditto.api.iotc.general.toHex
import com.tutk.ditto.api.iotc.ioctr.EmptyIOCtrlRequest
import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.api.iotc.ioctr.IOCtrlRegister
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.IOControlService
import com.tutk.ditto.core.tkclient.ConnectInfo
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class IOControlAVServiceImpl(
    val scheduler: Scheduler,
    private val recvIOBufferMaxSize: Int = 1024,
    private val recvIOTimeoutMS: Int = 10000
): IOControlService {

    /**
     * Includes the identity hash so that log lines from separate instances can be told apart.
     */
    private val TAG = "IOCtrlAVService(${System.identityHashCode(this)})"
    private val startMutex = Mutex()
    private val emitterMutex = Mutex()
    private val commandEnterMutex = Mutex()
    /**
     * Counts requests that have started their channel but have not yet stored their command, so
     * the receive loop does not treat the channel as idle during that gap.
     */
    private val commandInCount = atomic(0)
    // each of avIndex has a send flow
    private val sendCommandEmitters = ConcurrentHashMap<Int, FlowableEmitter<IOCtrlCommand<*>>>()
    // each of avIndex has a callback map
    private val responseCallbackMap: ConcurrentHashMap<Int, MutableMap<Int, IOCtrlCommand<*>>> = ConcurrentHashMap()
    /**
     * Holds at most one register per channel, enforced by saveRegisterInMap.
     */
    private val registerCallbackMap = ConcurrentHashMap<Int, IOCtrlRegister>()
    // each of avIndex has a receive flow
    private val responseJobsMap: ConcurrentHashMap<Int, Disposable> = ConcurrentHashMap()
    /**
     * Holds the send flows of all channels together so closeAll can dispose them in one call.
     */
    private var sendCommandDisposable: CompositeDisposable? = null

    /**
     * Safe to call repeatedly: under startMutex it restarts only the parts of the channel that are
     * absent, cancelled or disposed.
     */
    override suspend fun start(sdkChannelId: Int) {

        if (sdkChannelId < 0) {
            throw DittoError.IllegalArgument("$TAG: Start invalid sdkChannelId(avIndex): $sdkChannelId.")
        }
        startMutex.withLock {
            // Replaces the composite after closeAll has disposed it, because a disposed composite
            // would dispose any later send flow at once.
            if (
                sendCommandDisposable == null ||
                (sendCommandDisposable != null && sendCommandDisposable?.isDisposed == true)
            ) {
                sendCommandDisposable = CompositeDisposable()
            }
            // A send flow ended by an error leaves its emitter cancelled, which is the signal to
            // build a fresh one here.
            if (sendCommandEmitters.containsKey(sdkChannelId)) {
                val emitter = sendCommandEmitters[sdkChannelId]
                if (emitter?.isCancelled == true) {
                    runSendIOCtrlFlow(sdkChannelId)
                }
            } else {
                runSendIOCtrlFlow(sdkChannelId)
            }
            // Evaluates to true both when no receive job exists (null) and when the job is
            // disposed.
            if (responseJobsMap[sdkChannelId]?.isDisposed != false) {
                runRecvIOCtrlFlow(sdkChannelId)
            }
        }
    }

    /**
     * Pending requests for the channel are force-closed, and its register is removed and closed.
     * The receive loop is then woken with avSendIOCtrlExit and disposed. The send flow and its
     * emitter are left in place.
     */
    override fun close(sdkChannelId: Int) {

        responseCallbackMap[sdkChannelId]?.forEach { (_, cb) ->
            cb.forceCloseRequest(ret = -20022)
        }
        responseCallbackMap[sdkChannelId]?.clear()
        registerCallbackMap.remove(sdkChannelId)?.close()

        responseJobsMap[sdkChannelId]?.run {
            AVAPIs.avSendIOCtrlExit(sdkChannelId)
            dispose()
        }
        responseJobsMap.remove(sdkChannelId)
    }


    /**
     * Tears down every channel, including the send flows that close leaves running.
     */
    override fun closeAll() {

        responseJobsMap.forEach { (key, disposable) ->
            AVAPIs.avSendIOCtrlExit(key)
            disposable.dispose()
        }
        registerCallbackMap.forEach { (_, register) -> register.close() }
        responseCallbackMap.forEach { (_, callbacks) ->
            callbacks.forEach { (_, cb) -> cb.forceCloseRequest(ret = -20022) }
        }
        sendCommandEmitters.forEach { (_, emitter) ->
            if (!emitter.isCancelled) {
                emitter.onComplete()
            }
        }
        responseJobsMap.clear()
        responseCallbackMap.clear()
        sendCommandEmitters.clear()
        // After this the composite is disposed, so the next start creates a new one.
        sendCommandDisposable?.dispose()
    }

    override fun forceStopCurrentCommand(sdkChannelId: Int) {
        AVAPIs.avSendIOCtrlExit(sdkChannelId)
    }

    /**
     * There is no subscribeOn, so Flowable.create runs during subscribe() on the caller's thread.
     * The emitter is therefore in sendCommandEmitters before this method returns and before start
     * releases its mutex.
     */
    private fun runSendIOCtrlFlow(sdkChannelId: Int) {

        val disposable = Flowable.create<IOCtrlCommand<*>>(
            { emitter ->
                sendCommandEmitters[sdkChannelId] = emitter
            },
            BackpressureStrategy.BUFFER
        )
            .observeOn(scheduler)
            .filter { !it.isRequestCompleted }
            .doOnNext {
                // empty command will response its self with no error code by every time you sent.
                if (it.request is EmptyIOCtrlRequest) {
                    it.sendCMDACK(ret = 0)
                }
            }
            .filter {
                it.request !is EmptyIOCtrlRequest
            }
            .doOnNext {
                var ret: Int
                var isNeedRetry: Boolean
                // Retries without limit, every 100 ms, so a channel that keeps returning -20029
                // blocks this flow and all commands queued behind it.
                do {
                    ret = AVAPIs.avSendIOCtrl(
                        it.sdkChannelId,
                        it.request.id,
                        it.request.toByteArray(),
                        it.request.size()
                    )
                    Timber.d("$TAG: avSendIOCtrl with AVIndex $sdkChannelId ret: $ret, type ${it.request.id}")
                    // retry while the SDK reports this busy code
                    isNeedRetry = ret == -20029
                    if (isNeedRetry) {
                        Thread.sleep(100)
                    }
                } while (isNeedRetry)
                // Acknowledges with the final result, whether it is success or an error code.
                it.sendCMDACK(ret)
            }
            .doOnSubscribe {
                Timber.d("$TAG: send flow is start. with AVIndex: $sdkChannelId")
            }
            .doFinally {
                Timber.d("$TAG: send flow is stop. with AVIndex: $sdkChannelId")
            }
            .doOnError {
                Timber.w("$TAG: error on send flow. with AVIndex: $sdkChannelId\n$it")
            }
            .onErrorComplete()
            .subscribe({}, {})
        sendCommandDisposable?.add(disposable)
    }

    /**
     * The buffer is allocated once per loop and reused for every frame; each frame is copied out
     * in handleResponseFromIO.
     */
    private fun runRecvIOCtrlFlow(sdkChannelId: Int) {

        val ioCtrlBuf = ByteArray(recvIOBufferMaxSize)

        // Runs on the scheduler because of subscribeOn and blocks for up to recvIOTimeoutMS on
        // each call. The loop ends only once the job is disposed, by close or closeAll.
        val disposable = Completable.create { emitter ->
            while (!emitter.isDisposed) {
                val ioCtrlType = IntArray(1)
                val ret = AVAPIs.avRecvIOCtrl(
                    sdkChannelId,
                    ioCtrlType,
                    ioCtrlBuf,
                    ioCtrlBuf.size,
                    recvIOTimeoutMS
                )
                handleResponseFromIO(ret, sdkChannelId, ioCtrlType, ioCtrlBuf)
            }
            emitter.onComplete()
        }
            .subscribeOn(scheduler)
            .doOnSubscribe {
                Timber.d("$TAG: receive flow is start. with AVIndex: $sdkChannelId")
            }
            .doFinally {
                Timber.d("$TAG: receive flow is stop. with AVIndex: $sdkChannelId")
            }
            .subscribe({}, { it.printStackTrace() })
        responseJobsMap[sdkChannelId] = disposable
    }

    /**
     * A negative ret is an error code. Any other value is the byte count written into ioCtrlBuf,
     * with the command type in ioCtrlType[0].
     */
    private fun handleResponseFromIO(
        ret: Int,
        sdkChannelId: Int,
        ioCtrlType: IntArray,
        ioCtrlBuf: ByteArray
    ) {
        if (ret < 0) {
            Timber.d("$TAG: avRecvIOCtrl with AVIndex $sdkChannelId ret: $ret")
            // When this calls close, the receive job disposes itself, so the while loop in
            // runRecvIOCtrlFlow exits after this returns.
            if (
                isSpecifyAVChannelCallbackMapEmpty(sdkChannelId) ||
                ret == -20015 ||
                ret == -20016 ||
                ret == -20025 ||
                ret == -20000
            ) {
                close(sdkChannelId)
            } else {
                // Pauses on other errors so a failing channel does not spin the loop.
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {}
            }
            return
        }

        // For example, ret 12 yields the first 12 bytes of the 1024-byte buffer. A ret of 0 yields
        // an empty array, which is still delivered.
        val realByteData = ioCtrlBuf.copyOf(ret)
        val ioHexID = ioCtrlType[0]
        Timber.d(
            "$TAG: avRecvIOCtrl with " +
                    "AVIndex $sdkChannelId ret: $ret ${ if (ret < 0) "" else "\nIOHexID: ${ioHexID.toHex()}($ioHexID), OriginByteData: ${realByteData.joinToString(",")}" }"
        )
        try {
            // send to register callback map
            if (registerCallbackMap.containsKey(sdkChannelId)) {
               // The register sees every frame on its channel, whether or not a command is also
               // waiting for that type.
               registerCallbackMap[sdkChannelId]?.run {
                   val sendResult = sendData(ioHexID, realByteData)
                    if (sendResult) {
                        Timber.d("$TAG: AVIndex $sdkChannelId, notify IOHexID: ${ioHexID.toHex()}($ioHexID) to register.")
                    }
               }
            }

            // send to request callback
            responseCallbackMap[sdkChannelId]?.get(ioHexID)?.run {
                // Routed by response id. The frame is logged as unclaimed when no command waits
                // for it.
                sendData(realByteData)
            } ?: run {
                Timber.w("$TAG: AVIndex $sdkChannelId, there is no IOHexID: ${ioHexID.toHex()}($ioHexID) callback.")
            }

        } catch (e: Throwable) {
            // Caught here so that a failing callback does not end the receive loop.
            Timber.e("$TAG: AVIndex $sdkChannelId, error is happened.", e)
        }
    }

    /**
     * Returns true only if no start is running, no command is being stored, no counted request is
     * pending, no register exists, and the channel's response map is empty or absent.
     */
    private fun isSpecifyAVChannelCallbackMapEmpty(sdkChannelId: Int): Boolean {

        return !(
                startMutex.isLocked ||
                commandEnterMutex.isLocked ||
                commandInCount.value > 0 ||
                registerCallbackMap.containsKey(sdkChannelId) ||
                !(
                        responseCallbackMap[sdkChannelId]?.isEmpty() ?: true
                    )
            )
    }

    /**
     * The counter goes up here, after start, and goes down only once onStart has stored the
     * command. The response is removed from the map when the flow completes, for any reason.
     */
    override suspend fun <R> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: IOCtrlCommand<R>
    ): Flow<R> {

        start(command.sdkChannelId)
        // Raised before the response flow is collected, so a receive error arriving between start
        // and saveCommandInMap does not close the channel as idle. Each request is counted out only
        // after its command is in the map.
        commandInCount.incrementAndGet()

        return command.getResponseFlow(connectInfo.udid)
            .onStart {
                // Blocks the collecting thread until the command is in the map, so a reply cannot
                // arrive before it can be matched.
                runBlocking {
                    saveCommandInMap(command)
                }
                commandInCount.decrementAndGet()
                tryToEmitCommand(command)
            }
            .onCompletion {
                removeCommandInMap(command.sdkChannelId, command.response.id)
            }
    }

    private suspend fun <R> tryToEmitCommand(command: IOCtrlCommand<R>) {
        emitterMutex.withLock {
            // If no emitter exists for the channel, the stored command is removed again and the
            // flow fails with RequiredParamNull.
            sendCommandEmitters[command.sdkChannelId]?.onNext(command) ?: run {
                removeCommandInMap(command.sdkChannelId, command.response.id)
                throw DittoError.RequiredParamNull(
                    msg = "Required emitter on ${command.sdkChannelId} not found.",
                    udid = TAG
                )
            }
        }
    }

    private suspend fun <R> saveCommandInMap(command: IOCtrlCommand<R>) {

        // command enter callback map when request start.
        commandEnterMutex.withLock {
            // putIfAbsent returns null when it creates the map, or the existing map, which then
            // receives the command. For example, a command for 0x101 followed by one for 0x102 on
            // channel 3 gives {0x101, 0x102}. A second command with the same response id replaces
            // the first, and later replies go only to the newer one.
            responseCallbackMap.putIfAbsent(
                command.sdkChannelId,
                mutableMapOf(
                    command.response.id to command
                )
            )?.put(command.response.id, command)
        }
    }

    private suspend fun removeCommandInMap(sdkChannelId: Int, responseCommandType: Int) {

        commandEnterMutex.withLock {
            // Drops the channel entry once its last command is gone, so the absent-or-empty check
            // in isSpecifyAVChannelCallbackMapEmpty holds.
            if (responseCallbackMap[sdkChannelId]?.apply { remove(responseCommandType) }?.isEmpty() == true) {
                responseCallbackMap.remove(sdkChannelId)
            }
        }
    }

    override suspend fun register(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        register: IOCtrlRegister
    ): Flow<*> {

        return register.getResponseFlow(connectInfo.udid)
            .onStart {
                // The channel is started when collection begins, not when register is called. A
                // second register on the same channel makes this onStart throw.
                start(register.sdkChannelId)
                saveRegisterInMap(connectInfo.udid, register)
            }
            .onCompletion {
                removeRegisterInMap(connectInfo.udid, register.sdkChannelId, register)
            }
    }

    private fun saveRegisterInMap(udid: String, register: IOCtrlRegister) {

        // register enter callback map when register start.
        if (registerCallbackMap.containsKey(register.sdkChannelId)) {
            throw DittoError.IllegalArgument(
                "This av channel(${register.sdkChannelId}) is already contained a register.",
                udid = udid
            )
        }
        registerCallbackMap.putIfAbsent(register.sdkChannelId, register)
        logResult(udid, "REGISTER: $register")
    }

    private fun removeRegisterInMap(
        udid: String,
        sdkChannelId: Int,
        register: IOCtrlRegister
    ) {
        // The two-argument remove deletes the entry only if it still maps to this register, so a
        // later register on the same channel is not removed by mistake.
        registerCallbackMap.remove(sdkChannelId, register)
        logResult(udid, "UNREGISTER: $register")
    }
}
