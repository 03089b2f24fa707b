/*
 * Runs rule-engine action and timer requests for one device through RuleEngineDataSource. Each Rx
 * call is observed on the main schedulers, and its subscription is kept in the shared disposable
 * so that onCleared can drop every pending call. Loading state goes out through onLoadEvent. Both
 * addTimer and deleteTimer chain into getTimer, which posts the refreshed timer to timerResponse.
 */
package com.tutk.hestia.main.control.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.scene.model.RuleEngineDataSource
import com.tutk.hestia.utils.externelFunctions.reset
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.utils.getCertKey
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

@Deprecated("Deprecated at 2022.08.04")
class ControlViewModel @Inject constructor(
    private val ruleEngineDataSource: RuleEngineDataSource,
    savedStateHandle: SavedStateHandle
) :
    BaseViewModel() {

    val goPlugHistory = MutableLiveData<UDID>()
    /**
     * Read from the saved-state key "device_uid"; when that key is missing, an empty UDID is used
     * instead of failing.
     */
    val udid: UDID = savedStateHandle.get<UDID>("device_uid") ?: UDID("")
    private val timerResponse = MutableLiveData<RuleTimerModel>()

    override fun onCleared() {
        super.onCleared()
        // Drops pending subscriptions so their callbacks do not post to LiveData after the
        // ViewModel is cleared.
        disposable.clear()
    }

    fun getCloudRuleActions(udid: UDID) {
        // Requests actions with the device's cert key, then replaces the device manager's action
        // list with the response. If no manager exists for the udid, the safe calls skip the
        // update. Errors are only logged.
        val ssl = ruleEngineDataSource.getCertificationActions(udid.getCertKey())
            .mainSchedulers()
            .subscribe({ response ->
                DeviceUtils.getDeviceManager(udid)?.ruleEngineOptions?.actionsList?.reset(
                    response.actions
                )
            }, {
                Timber.tag("RuleEngine").d("[ControlViewModel] error: ${it.message}")
            })
        disposable.add(ssl)
    }

    private fun getTimer(udid: String) {
        // Loading is posted before the request starts; doOnSubscribe posts it again, and doFinally
        // clears it after success or error.
        onLoadEvent.postValue(true)
        val ssl = ruleEngineDataSource.getTimer(udid)
            .mainSchedulers()
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .delay(200, TimeUnit.MILLISECONDS)
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .subscribe({
                // A successful response reaches observers only after the 200 ms delay step.
                timerResponse.postValue(it)
            }, {
                // On error, an empty RuleTimerModel is posted, so observers still get an update,
                // with every result field left at its default.
                timerResponse.postValue(RuleTimerModel())
            })
        disposable.add(ssl)
    }

    fun addTimer(udid: String, request: String) {
        onLoadEvent.postValue(true)
        val ssl = ruleEngineDataSource.setTimer(request)
            .mainSchedulers()
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .subscribe({
                // Once the timer is stored, the timer for udid is fetched again so timerResponse
                // matches the server.
                getTimer(udid)
            }, {

            })
        disposable.add(ssl)
    }

    fun deleteTimer(udid: String) {
        // The same udid picks the timer to delete and the device whose timer getTimer refetches
        // afterwards.
        val ssl = ruleEngineDataSource.deleteTimer(udid)
            .mainSchedulers()
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .subscribe({
                getTimer(udid)
            }, {

            })
        disposable.add(ssl)
    }

    companion object {
        private const val TAG = "ControlViewModel"
    }
}
