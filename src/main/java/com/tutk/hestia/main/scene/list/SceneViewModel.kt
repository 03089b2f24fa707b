/*
 * Builds the scene list from rule triggers and shortcuts, then loads each device's rule events and
 * actions before publishing that list through LiveData. ruleEngineList is shared state: getRules
 * clears it on subscribe, getTriggers and addToSceneList fill and sort it, and doFinally posts it.
 * Toggling a rule's enable flag reloads everything through getRules afterwards, while applying a
 * shortcut only shows and hides the loading state.
 */
package com.tutk.hestia.main.scene.list

import androidx.lifecycle.MutableLiveData
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.configs.HausetopiaConfig
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.scene.list.shortcut.RuleShortcutList
import com.tutk.hestia.main.scene.model.RuleEngineDataSource
import com.tutk.hestia.main.scene.model.scene.Actions
import com.tutk.hestia.utils.externelFunctions.reset
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.utils.getCertKey
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SceneViewModel @Inject constructor(
    private val ruleEngineDataSource: RuleEngineDataSource
) : BaseViewModel() {
    /**
     * Receives the ruleEngineList instance itself, not a separate copy.
     */
    val ruleEngineResponse = MutableLiveData<ArrayList<RuleSceneList.SceneInfo>>()
    val ruleShortcutEngineResponse = MutableLiveData<ArrayList<RuleShortcutList.ShortcutInfo>>()
    val ruleEngineList = ArrayList<RuleSceneList.SceneInfo>()
    /**
     * Trigger and shortcut failures are turned into empty results by onErrorReturn, so
     * ignoreElements still completes and device profiles are loaded. Profile errors are dropped by
     * the empty error handler.
     */
    fun getRules() {
        disposable.add(
            Single.mergeArray(
                getTriggers(), getShortcut()
            ).ignoreElements().andThen(getRuleProfile()).doOnSubscribe { ruleEngineList.clear() }
                .doOnSubscribe { onLoadEvent.postValue(true) }.subscribeOn(Schedulers.io())
                .doFinally {
                    // doFinally runs on success, error or disposal, so whatever was collected is
                    // posted in every case.
                    onLoadEvent.postValue(false)
                    ruleEngineResponse.postValue(ruleEngineList)
                }.subscribe({}, {})
        )
    }

    // Loads the rule events and actions of each device, one device every 500 ms.
    private fun getRuleProfile(): Completable {
        // Emits indices 0 to size-1, the first at once and then one every 500 ms. For example, 3
        // devices give indices at 0, 500 and 1000 ms. The size is read when this is built, and an
        // empty device list completes immediately.
        return Observable.intervalRange(
            0L,
            DeviceUtils.deviceList.size.toLong(),
            0L,
            500L,
            TimeUnit.MILLISECONDS
        ).flatMapCompletable {
            // flatMapCompletable merges per-device work, so requests for one device can still be
            // running when the next index arrives.
            Completable.mergeArray(
                getCloudRuleEvents(DeviceUtils.deviceList[it.toInt()].udid),
                getCloudRuleActions(DeviceUtils.deviceList[it.toInt()].udid)
            )
        }
    }

    private fun getCloudRuleEvents(udid: UDID): Completable {
        return ruleEngineDataSource.getCertificationEvents(udid.getCertKey())
            .doOnSuccess {
                // If no manager matches the UDID, the fetched events are not stored.
                val deviceManager = DeviceUtils.getDeviceManager(udid)
                deviceManager?.ruleEngineOptions?.eventsList?.reset(it.events)
            }
            .ignoreElement()
    }

    private fun getCloudRuleActions(udid: UDID): Completable {
        return ruleEngineDataSource.getCertificationActions(udid.getCertKey())
            .doOnSuccess {
                val deviceManager = DeviceUtils.getDeviceManager(udid)
                deviceManager?.ruleEngineOptions?.actionsList?.reset(it.actions)
            }
            .ignoreElement()
    }

    private fun getShortcut(): Single<RuleShortcutList> {
        return ruleEngineDataSource.getShortcut().doOnSuccess {
            // A null result still posts an empty list, so observers get a value.
            if (it.result == null) ruleShortcutEngineResponse.postValue(ArrayList())
            else ruleShortcutEngineResponse.postValue(it.result)
            // The empty RuleShortcutList from onErrorReturn skips doOnSuccess, so a failed fetch
            // adds no scenes.
            addToSceneList(it)
        }.onErrorReturn { RuleShortcutList() }
    }

    private fun addToSceneList(shortList: RuleShortcutList?) {
        shortList?.result?.forEach { shortcutInfo ->
            with(RuleSceneList.SceneInfo()) {
                // Each shortcut becomes a SceneInfo typed as Shortcut, so it can share the list
                // and sort order with triggers.
                pk = shortcutInfo.pk
                name = shortcutInfo.name
                enable = shortcutInfo.enable
                todo.type = HausetopiaConfig.SceneType.Shortcut.typeName
                shortcutInfo.actions.forEach {
                    val action = Actions(
                        UDID(it.udid),
                        it.hint,
                        it.payload.credential,
                        it.payload.resourceHint
                    )
                    action.payload.cmd.func = it.payload.cmd.func
                    // Args are copied only when present; otherwise Actions keeps its own value.
                    it.payload.cmd.args?.let { arg ->
                        action.payload.cmd.args = arg
                    }
                    todo.things.actions.add(action)
                }
                ruleEngineList.add(this)

                // Re-sorting after each add keeps the list in descending type-name order. The sort
                // is stable, so equal types keep their insertion order.
                if (ruleEngineList.size > 1) ruleEngineList.sortByDescending { info -> info.todo.type }
            }
        }
    }

    private fun getTriggers(): Single<RuleSceneList> {
        return ruleEngineDataSource.getRuleTriggers().doOnSuccess {
            ruleEngineList.addAll(it.result)
            if (ruleEngineList.size > 1) ruleEngineList.sortByDescending { info -> info.todo.type }
        }.onErrorReturn { RuleSceneList() }
    }

    fun updateRuleEnable(ruleInfo: RuleSceneList.SceneInfo, isEnable: Boolean) {
        // Trigger and schedule models get the new enable flag before serialising. Any other type
        // is serialised through toAddShortcutModel.
        val body = with(ruleInfo) {
            val type = todo.type
            if (type == HausetopiaConfig.SceneType.Trigger.typeName) toAddRuleTriggerModel(this).also {
                it.enable = isEnable
            }.toString()
            else if (type == HausetopiaConfig.SceneType.Schedule.typeName) toAddRuleScheduleModel(this).also { model ->
                model.enable = isEnable
            }.toString()
            else toAddShortcutModel(this).toString()
        }
        // Loading is switched on here but only switched off by the getRules call. That reload runs
        // 200 ms after the response, whether the update succeeded or failed.
        disposable.add(
            ruleEngineDataSource.updateRuleTriggers(ruleInfo.pk, body).mainSchedulers()
                .doOnSubscribe { onLoadEvent.postValue(true) }
                .delay(200, TimeUnit.MILLISECONDS)
                .doFinally {
                    getRules()
                }.subscribe({}, {})
        )
    }

    fun applyShortcut(pk: String) {
        // Errors are ignored. doFinally hides the loading state either way.
        disposable.add(
            ruleEngineDataSource.applyShortcut(pk).mainSchedulers()
                .doOnSubscribe { onLoadEvent.postValue(true) }
                .doFinally {
                    onLoadEvent.postValue(false)
                }.subscribe({}, {})
        )
    }
}
