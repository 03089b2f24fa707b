/*
 * Keeps a device awake for as long as this loop runs. init first checks that the device reports
 * the setAwakeDuration function. It then sends that command on a new thread, again and again. Each
 * new round, and each retry after a failure, waits half of the last reported duration.
 */
package com.tutk.hestia.usecase

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.nebula.protocol.functoins.NebulaSetAwakeDuration
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AwakeDeviceUseCase(
    private val viewModel: BaseViewModel,
    private val udid: UDID
) {

    private fun isSupportAwakeDevice(deviceManager: DeviceManager): Boolean {
        return deviceManager.isSupportFunction("setAwakeDuration")
    }

    fun init() {
        val deviceManager = DeviceUtils.getDeviceManager(udid) ?: return
        if (!isSupportAwakeDevice(deviceManager)) {
            return
        }
        // Seeds the first wait at 60 / 2 = 30 seconds. Each reply overwrites it. A missing value
        // stores 0, so the next round starts at once.
        var countdownDuration: Int = 60
        // Keeps the device awake by re-sending the request at half of the reported awake duration
        val disposable: Disposable = Single.create<CommandRequest> { emitter ->
            emitter.onSuccess(NebulaSetAwakeDuration.getRequestData())
        }.flatMap { request ->
            deviceManager.connection.sendJsonCommand(request)
        }.retryWhen { error ->
            error.flatMap {
                // Failures are retried with no limit. Integer halving means a reported 45 gives a
                // 22-second wait.
                return@flatMap Flowable.timer(countdownDuration.div(2).toLong(), TimeUnit.SECONDS)
            }
        }.map { response ->
            NebulaSetAwakeDuration.response(
                response.toString()
            )
        }.map { response ->
            countdownDuration = response.content?.value ?: 0
        }.repeatWhen { flowable ->
            flowable.flatMap {
                // The timer is built when the round ends, so the newest reply sets the gap.
                return@flatMap Flowable.timer(countdownDuration.div(2).toLong(), TimeUnit.SECONDS)
            }
        }.subscribeOn(Schedulers.newThread())
            .subscribe(
                {}, { t ->
                }
            )
        // Registering in the view model's disposable container is the only hold kept on this loop.
        viewModel.disposable.add(disposable)
    }
}
