package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs
import com.tutk.ditto.api.iotc.response.CommandResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Bridges the AV JSON callback to the app: forwards the request, blocks the calling thread, then
 * returns the response set through setResponse.
 */
class AvJsonCtrlRequestFn(
    private val avDeviceCommandCallback: (avIndex: Int, func: String, args: String) -> Unit,
) : AVAPIs.avJsonCtrlRequestFn {

    private val lock = Object()
    /**
     * Timer fires after 10,000 milliseconds and then wakes the waiting request.
     */
    private val singleTimer = Single.timer(10_000, TimeUnit.MILLISECONDS)
    private var timerDisposable: Disposable? = null

    private var deviceCommandResponse: CommandResponse? = null
    private var signaled = false

    /**
     * Stops the timer before storing the response so the timer cannot wake a later request.
     */
    fun setResponse(response: CommandResponse) {
        stopCommandTimer()
        this@AvJsonCtrlRequestFn.deviceCommandResponse = response
        notifyCommand()
    }

    override fun json_request(
        avIndex: Int,
        requestFunc: String?,
        jsonFormatArgs: String?,
        response: Array<String>?
    ): Int {
        Timber.d("func: $requestFunc, json_format_args: $jsonFormatArgs")
        synchronized(lock) { signaled = false }
        deviceCommandResponse = null
        startCommandTimer()
        // Null function name or arguments are forwarded as empty strings.
        avDeviceCommandCallback(avIndex, requestFunc.orEmpty(), jsonFormatArgs.orEmpty())
        // If setResponse runs before this wait starts, the stored signal ends the wait at once.
        waitCommand()
        deviceCommandResponse.apply {
            Timber.d("avapi command response: ${this?.statusCode}, ${this?.statusMsg}")
            val responseMessage = response ?: return@apply
            // Only the first slot of the caller's array receives the status message.
            responseMessage[0] = deviceCommandResponse?.statusMsg.orEmpty()
        }
        // Returns 400 when no response was stored, for example after a timeout.
        return deviceCommandResponse?.statusCode ?: 400
    }

    private fun startCommandTimer() {
        stopCommandTimer()
        timerDisposable = singleTimer
            .observeOn(Schedulers.io())
            .subscribe {
                Timber.d("avapi command timeout")
                notifyCommand()
            }
    }

    private fun stopCommandTimer(){
        timerDisposable?.dispose()
        timerDisposable = null
    }

    // Blocks until setResponse or the timeout timer wakes the lock.
    private fun waitCommand() {
        // Waits until a signal is stored, so spurious wakeups do not end the wait.
        synchronized(lock) {
            while (!signaled) lock.wait()
            signaled = false
        }
    }

    private fun notifyCommand() {
        synchronized(lock) {
            signaled = true
            lock.notify()
        }
    }
}
