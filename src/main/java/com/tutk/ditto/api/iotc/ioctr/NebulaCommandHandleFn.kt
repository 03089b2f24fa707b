package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaAPIs
import com.tutk.ditto.api.iotc.response.CommandResponse

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Each device command blocks the calling thread until setResponse delivers a result or the timer
 * fires; only one command can be pending at a time, since the response and timer are single shared
 * fields.
 */
class NebulaCommandHandleFn(private val nebulaDeviceCommandCallback: (String, String) -> Unit): NebulaAPIs.NebulaCommandHandleFn {
    private var deviceCommandResponse: CommandResponse? = null

    private val lock = java.lang.Object()

    private var notified = false

    private var timerDisposable: Disposable? = null

    /**
     * The delay unit is milliseconds, so this waits 10 seconds before forcing a wake-up.
     */
    private var singleTimer: Single<Long> = Single.timer(10000, TimeUnit.MILLISECONDS)

    override fun command_handler(device_ctx: Long, identity: String?, func: String?, json_args: String?, json_response: Array<String>?): Int {
        Timber.d("func: $func, json_args: $json_args")

        synchronized(lock) { notified = false }
        deviceCommandResponse = null
        startCommandTimer()

        // Null func or args reach the callback as empty strings.
        nebulaDeviceCommandCallback(func ?: "", json_args ?: "")

        // Blocks until setResponse or the timeout timer wakes this thread
        waitCommand()

        Timber.d("Nebula command response: ${deviceCommandResponse?.statusCode}, ${deviceCommandResponse?.statusMsg}")
        // On timeout with no response, slot 0 gets an empty string and the return value falls back
        // to 400.
        json_response?.set(0, deviceCommandResponse?.statusMsg ?: "")
        // Status code 400 is returned when no response was set for this command.
        return deviceCommandResponse?.statusCode ?: 400
    }

    fun setResponse(response: CommandResponse) {
        Timber.d("setResponse: $response")
        // Cancelling the timer first keeps a late timeout from issuing a second notify.
        stopCommandTimer()
        deviceCommandResponse = response
        notifyCommand()
    }

    private fun startCommandTimer() {
        // Disposes any earlier timer so at most one timeout subscription is live.
        stopCommandTimer()
        timerDisposable = singleTimer.observeOn(Schedulers.io())
            .subscribe {
                Timber.d("Nebula command timeout: ${deviceCommandResponse?.statusCode}, ${deviceCommandResponse?.statusMsg}")
                notifyCommand()
            }
    }

    private fun stopCommandTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
    }

    private fun waitCommand() {
        synchronized(lock) {
            while (!notified) {
                lock.wait()
            }
        }
    }

    private fun notifyCommand() {
        synchronized(lock) {
            notified = true
            lock.notify()
        }
    }
}
