/*
 * Holds the editing state for scene screens in three modes (trigger, schedule, shortcut) and runs
 * rule-engine requests through RuleEngineDataSource, publishing each outcome through LiveData.
 * Each request sets the inherited onLoadEvent to true on subscribe and back to false in doFinally,
 * whether it succeeds or fails, and is added to the inherited disposable container. Switching
 * modes through setIsTrigger, setIsSchedule or setIsShortcut clears the selections shared by all
 * modes. Add and update results arrive as Pair(success, code): 200 on success, a code parsed from
 * the HTTP error body, or -1 for any other failure.
 */
package com.tutk.hestia.main.scene.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.scene.selectionlist.SelectItem
import com.tutk.hestia.utils.ErrorUtil
import com.tutk.hestia.utils.externelFunctions.reset
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.utils.getCertKey
import javax.inject.Inject

class ScheduleMainViewModel @Inject constructor(
    private val ruleEngineDataSource: RuleEngineDataSource
) :
    BaseViewModel() {

    // tab type----
    var isTrigger = false
    /**
     * After any setIs* call exactly one of the three mode flags is true; before the first call all
     * three are false, and assigning a flag directly does not clear the other two.
     */
    var isSchedule = false
    var isShortcut = false

    /**
     * Starts at 0, and resetData puts it back to 0 on every mode switch.
     */
    val viewChangeState = MutableLiveData(0)

    var sceneListTriggerSize = 0
    var sceneListScheduleSize = 0
    var sceneListShortcutSize = 0

    val weekState = MutableLiveData("")
    /**
     * The UDID travels with the list so an observer can tell which device a response belongs to
     * when several fetches overlap.
     */
    val ruleEventsResponse =
        MutableLiveData<Pair<UDID, ArrayList<RuleEvents.Events>>>()
    val ruleActionsResponse =
        MutableLiveData<Pair<UDID, ArrayList<RuleActions.Actions>>>()
    /**
     * Shared by addTriggers and addShortcut; first is success, second is 200, a parsed HTTP error
     * code, or -1.
     */
    val ruleAddResponse = MutableLiveData<Pair<Boolean, Int>>()
    /**
     * Shared by deleteScene and deleteShortcut; carries only true or false, with no error code.
     */
    val ruleDeleteResponse = MutableLiveData<Boolean>()
    /**
     * Shared by updateScene and updateShortcut, using the same code scheme as ruleAddResponse.
     */
    val ruleUpdateResponse = MutableLiveData<Pair<Boolean, Int>>()

    /*Trigger----------*/
    var triggerIfDevice = ""
    var triggerIfEventTitle = ""
    /**
     * Null until the user picks an event; resetData sets it back to null.
     */
    var selectedIfEvent: SelectItem<RuleContent>? = null
    var triggerThenDevice = ""
    var triggerThenActionTitle = ""
    var selectedThenAction: SelectItem<RuleContent>? = null

    /*Schedule-------*/
    val ifDeviceEvent = MutableLiveData<Triple<String, String, String>>()
    val thenDeviceAction = MutableLiveData<Triple<String, String, String>>()
    var scheduleIfDevice = ""
    var scheduleThenAction = ""
    val ifDevice = MutableLiveData<String>()
    val thenAction = MutableLiveData<String>()

    /**
     * Not touched by resetData, so its value carries over when the mode changes.
     */
    var isIfSelect = false

    /*Shortcut---------*/
    var shortcutDevice = ""
    var shortcutActionTitle = ""
    /**
     * Also left unchanged by resetData, unlike the other shortcut fields.
     */
    var shortcutOptions = ""

    /**
     * Detaches the owner's observers from every LiveData declared in this class; the inherited
     * onLoadEvent is not included.
     */
    fun removeAllObserve(lifecycleOwner: LifecycleOwner) {
        viewChangeState.removeObservers(lifecycleOwner)
        weekState.removeObservers(lifecycleOwner)
        ruleEventsResponse.removeObservers(lifecycleOwner)
        ruleActionsResponse.removeObservers(lifecycleOwner)
        ruleAddResponse.removeObservers(lifecycleOwner)
        ruleDeleteResponse.removeObservers(lifecycleOwner)
        ruleUpdateResponse.removeObservers(lifecycleOwner)
        ifDeviceEvent.removeObservers(lifecycleOwner)
        thenDeviceAction.removeObservers(lifecycleOwner)
        ifDevice.removeObservers(lifecycleOwner)
        thenAction.removeObservers(lifecycleOwner)
    }

    /**
     * Uses direct value assignment, which LiveData requires on the main thread, so the setIs*
     * methods must be called from the main thread.
     */
    private fun resetData() {
        triggerIfDevice = ""
        triggerIfEventTitle = ""
        selectedIfEvent = null
        triggerThenDevice = ""
        triggerThenActionTitle = ""
        selectedThenAction = null

        shortcutDevice = ""
        shortcutActionTitle = ""

        scheduleIfDevice = ""
        scheduleThenAction = ""
        ifDevice.value = ""
        thenAction.value = ""
        ifDeviceEvent.value = Triple("", "", "")
        thenDeviceAction.value = Triple("", "", "")
        weekState.value = ""
        viewChangeState.value = 0
    }

    /**
     * The flags are set before resetData runs, so observers notified by the reset already see the
     * new mode.
     */
    fun setIsSchedule() {
        isTrigger = false
        isSchedule = true
        isShortcut = false
        resetData()
    }

    fun setIsShortcut() {
        isTrigger = false
        isSchedule = false
        isShortcut = true
        resetData()
    }

    fun setIsTrigger() {
        isTrigger = true
        isSchedule = false
        isShortcut = false
        resetData()
    }

    /**
     * Fetches events for the device's certificate key and replaces the device manager's cached
     * event list with them before posting. On error nothing is posted, so observers of
     * ruleEventsResponse get no signal; only onLoadEvent returning to false marks the end.
     */
    fun getCloudRuleEvents(udid: UDID) {
        ruleEngineDataSource.getCertificationEvents(udid.getCertKey())
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .mainSchedulers()
            .subscribe({
                // If there is no device manager or it has no rule options, the cache update is
                // skipped but the response is still posted.
                val eventsList = DeviceUtils.getDeviceManager(udid)?.ruleEngineOptions?.eventsList
                eventsList?.reset(it.events)
                ruleEventsResponse.postValue(Pair(udid, it.events))
            }) {
                // errors are ignored
            }
            .also {
                // Kept so the subscription can be disposed together with the view model's other
                // requests.
                disposable.add(it)
            }
    }

    /**
     * Same flow as getCloudRuleEvents, but for actions and the cached actionsList; errors are
     * likewise dropped.
     */
    fun getCloudRuleActions(udid: UDID) {
        ruleEngineDataSource.getCertificationActions(udid.getCertKey())
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .mainSchedulers()
            .subscribe({
                val actionsList = DeviceUtils.getDeviceManager(udid)?.ruleEngineOptions?.actionsList
                actionsList?.reset(it.actions)
                ruleActionsResponse.postValue(Pair(udid, it.actions))
            }) {
                // errors are ignored
            }
            .also {
                disposable.add(it)
            }
    }

    /**
     * Sends the request body as given and reports the result through ruleAddResponse.
     */
    fun addTriggers(request: String) {
        ruleEngineDataSource.addRuleTriggers(request)
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .mainSchedulers()
            .subscribe({
                ruleAddResponse.postValue(Pair(true, 200))
            }, {
                if (it is retrofit2.HttpException) {
                    // A missing body becomes an empty string, which is still passed to
                    // ErrorUtil.parseHttpExceptionCode.
                    val errorBody =
                        it.response()?.errorBody()?.string() ?: ""
                    ruleAddResponse.postValue(
                        Pair(
                            false,
                            ErrorUtil.parseHttpExceptionCode(errorBody)
                        )
                    )
                } else {
                    // Non-HTTP failures, such as a connection error, have no server body to parse
                    // and are reported as -1.
                    ruleAddResponse.postValue(
                        Pair(
                            false,
                            -1
                        )
                    )
                }
            })
            .also {
                disposable.add(it)
            }
    }

    /**
     * Posts to the same ruleAddResponse as addTriggers, so an observer cannot tell from the value
     * alone which call produced it.
     */
    fun addShortcut(request: String) {
        ruleEngineDataSource.addShortcut(request)
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .mainSchedulers()
            .subscribe({
                ruleAddResponse.postValue(Pair(true, 200))
            }, {
                if (it is retrofit2.HttpException) {
                    val errorBody =
                        it.response()?.errorBody()?.string() ?: ""
                    ruleAddResponse.postValue(
                        Pair(
                            false,
                            ErrorUtil.parseHttpExceptionCode(errorBody)
                        )
                    )
                } else {
                    ruleAddResponse.postValue(
                        Pair(
                            false,
                            -1
                        )
                    )
                }
            })
            .also {
                disposable.add(it)
            }
    }

    /**
     * Deletes by primary key; success or failure is reduced to a Boolean on ruleDeleteResponse.
     */
    fun deleteScene(pk: String) {
        ruleEngineDataSource.deleteRuleTriggers(pk)
            .mainSchedulers()
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .subscribe({
                ruleDeleteResponse.postValue(true)
            }, {
                ruleDeleteResponse.postValue(false)
            })
            .also {
                disposable.add(it)
            }
    }

    /**
     * Same error mapping as addTriggers, but the result goes to ruleUpdateResponse; for example, a
     * failure with no HTTP response gives Pair(false, -1).
     */
    fun updateScene(pk: String, request: String) {
        ruleEngineDataSource.updateRuleTriggers(pk, request)
            .mainSchedulers()
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .subscribe({
                ruleUpdateResponse.postValue(Pair(true, 200))
            }, {
                if (it is retrofit2.HttpException) {
                    val errorBody =
                        it.response()?.errorBody()?.string() ?: ""
                    ruleUpdateResponse.postValue(
                        Pair(
                            false,
                            ErrorUtil.parseHttpExceptionCode(errorBody)
                        )
                    )
                } else {
                    ruleUpdateResponse.postValue(
                        Pair(
                            false,
                            -1
                        )
                    )
                }
            })
            .also {
                disposable.add(it)
            }
    }

    /**
     * Shares ruleUpdateResponse with updateScene, so a scene update and a shortcut update running
     * at once post to the same LiveData.
     */
    fun updateShortcut(pk: String, request: String) {
        ruleEngineDataSource.updateShortcut(pk, request)
            .mainSchedulers()
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .subscribe({
                ruleUpdateResponse.postValue(Pair(true, 200))
            }, {
                if (it is retrofit2.HttpException) {
                    val errorBody =
                        it.response()?.errorBody()?.string() ?: ""
                    ruleUpdateResponse.postValue(
                        Pair(
                            false,
                            ErrorUtil.parseHttpExceptionCode(errorBody)
                        )
                    )
                } else {
                    ruleUpdateResponse.postValue(
                        Pair(
                            false,
                            -1
                        )
                    )
                }
            })
            .also {
                disposable.add(it)
            }
    }

    /**
     * Shares ruleDeleteResponse with deleteScene and reports only true or false.
     */
    fun deleteShortcut(pk: String) {
        ruleEngineDataSource.deleteShortcut(pk)
            .mainSchedulers()
            .doOnSubscribe {
                onLoadEvent.postValue(true)
            }
            .doFinally {
                onLoadEvent.postValue(false)
            }
            .subscribe({
                ruleDeleteResponse.postValue(true)
            }, {
                ruleDeleteResponse.postValue(false)
            })
            .also {
                disposable.add(it)
            }
    }


}
