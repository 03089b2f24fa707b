/*
 * Fetches a plug's history through DeviceCommandsUseCase and publishes its result entries to
 * historyListResponse. deviceId must be set first, because its setter resolves the DeviceManager
 * that getHistory depends on. Until then, getHistory returns without doing anything. Each request
 * sets onLoadEvent to true when it subscribes and back to false when it finishes.
 */
package com.tutk.hestia.main.control.smartplug

import androidx.lifecycle.MutableLiveData
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceCommandsUseCase
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.utils.mainSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PlugHistoryViewModel @Inject constructor(private val deviceDataSource: DeviceCommandsUseCase) : BaseViewModel() {

    val historyListResponse = MutableLiveData<ArrayList<PlugHistoryModel.Result>>()

    private var deviceInfo: DeviceManager? = null

    var deviceId: UDID?
        get() = deviceInfo?.udid
        set(value) {
            // A null ID is ignored, so any device resolved earlier stays in place and the getter
            // keeps returning its udid.
            value?.let {
                deviceInfo = DeviceUtils.getDeviceManager(it)
            }
        }

    fun getHistory(request: CommandRequest) {
        val deviceData = deviceInfo ?: return
        disposable.add(
            deviceDataSource.getPlugHistory(deviceData, request)
                .doOnSubscribe {
                    onLoadEvent.postValue(true)
                }.doFinally {
                    onLoadEvent.postValue(false)
                }.delay(200, TimeUnit.MILLISECONDS)
                .mainSchedulers()
                .subscribe({
                    // Only the results list is published; the counts, index and query ID in the
                    // model are dropped. The empty error handler swallows failures, so observers
                    // get no update.
                    historyListResponse.postValue(it.results)
                }, {
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }

    companion object {
        private const val TAG = "PlugHistoryViewModel"
    }
}
