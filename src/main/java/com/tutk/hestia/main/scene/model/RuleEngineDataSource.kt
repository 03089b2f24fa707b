/*
 * Declares the rule engine's remote calls, each returning an RxJava Single. Reads return decoded
 * models: a device's certified events and actions, and the lists of rule triggers and shortcuts.
 * Writes take the request as a String and return the raw ResponseBody for the caller to parse.
 */
package com.tutk.hestia.main.scene.model

import com.tutk.hestia.main.control.model.RuleTimerModel
import com.tutk.hestia.main.scene.list.RuleSceneList
import com.tutk.hestia.main.scene.list.shortcut.RuleShortcutList

import io.reactivex.rxjava3.core.Single

import okhttp3.ResponseBody

interface RuleEngineDataSource {
    fun getCertificationEvents(udid: String): Single<RuleEvents>

    fun getCertificationActions(udid: String): Single<RuleActions>

    fun addRuleTriggers(request: String): Single<ResponseBody>

    /**
     * Updates and deletes address an existing entry by pk, while adds send only the request.
     */
    fun updateRuleTriggers(pk: String, request: String): Single<ResponseBody>

    fun getRuleTriggers(): Single<RuleSceneList>

    fun deleteRuleTriggers(pk: String): Single<ResponseBody>

    fun addShortcut(request: String): Single<ResponseBody>

    fun updateShortcut(pk: String, request: String): Single<ResponseBody>

    fun applyShortcut(pk: String): Single<ResponseBody>

    fun deleteShortcut(pk: String): Single<ResponseBody>

    fun getShortcut(): Single<RuleShortcutList>

    fun setTimer(request: String): Single<ResponseBody>

    /**
     * Unlike triggers and shortcuts, timers are deleted and read by device udid.
     */
    fun deleteTimer(udid: String): Single<ResponseBody>

    fun getTimer(udid: String): Single<RuleTimerModel>
}
