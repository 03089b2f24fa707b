/*
 * Reads and writes a smoke detector's detection state, and reads its battery icon name, through
 * DeviceCommandsUseCase, publishing the results to LiveData. setDeviceId must run first, since
 * each request returns silently while no DeviceManager is resolved. Every request sets onLoadEvent
 * to true when it subscribes and to false when it finishes. Detection results and write outcomes
 * both go to smokeDetectedResponse, and battery icon names go to batteryResponse.
 */
package com.tutk.hestia.main.control.smoke

import androidx.lifecycle.MutableLiveData
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceCommandsUseCase
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.utils.mainSchedulers
import javax.inject.Inject

@Deprecated("Deprecated at 2022.08.04")
class SmokeViewModel @Inject constructor(private val deviceDataSource: DeviceCommandsUseCase) : BaseViewModel() {

    private var deviceInfo: DeviceManager? = null

    val smokeDetectedResponse = MutableLiveData<Boolean>()
    val batteryResponse = MutableLiveData<String>()

    fun setDeviceId(udid: UDID) {
        deviceInfo = DeviceUtils.getDeviceManager(udid)
    }

    fun getDetected(func: String) {
        val deviceData = deviceInfo ?: return
        disposable.add(
            deviceDataSource.getOnOff(deviceData, func)
                .doOnSubscribe {
                    onLoadEvent.postValue(true)
                }.doFinally {
                    onLoadEvent.postValue(false)
                }.mainSchedulers()
                .subscribe({
                    smokeDetectedResponse.postValue(it)
                }, {
                    // A failed query is published as false, so observers cannot tell it apart from
                    // no detection.
                    smokeDetectedResponse.postValue(false)
                })
        )
    }

    /**
     * Sends the given function name to the device with the value false.
     */
    fun setDetected(func: String) {
        val deviceData = deviceInfo ?: return
        disposable.add(
            deviceDataSource.setOnOff(deviceData, func, false)
                .doOnSubscribe {
                    onLoadEvent.postValue(true)
                }.doFinally {
                    onLoadEvent.postValue(false)
                }.mainSchedulers()
                .subscribe({
                    // Here true means the write succeeded; observers receive it on the same
                    // LiveData that getDetected fills with detection states.
                    smokeDetectedResponse.postValue(true)
                }, {
                    smokeDetectedResponse.postValue(false)
                })
        )
    }

    fun getBattery() {
        val deviceData = deviceInfo ?: return
        disposable.add(
            deviceDataSource.getBatteryIconName(deviceData)
                .doOnSubscribe {
                    onLoadEvent.postValue(true)
                }.doFinally {
                    onLoadEvent.postValue(false)
                }.mainSchedulers()
                .subscribe({
                    // Only successes are published, so after an error batteryResponse keeps its
                    // previous value.
                    batteryResponse.postValue(it)
                }, {
                })
        )
    }
}
