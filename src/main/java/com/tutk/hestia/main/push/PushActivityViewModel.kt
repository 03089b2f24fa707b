/*
 * Turns a push intent into the next page to open. init reads device_uid and event_type from the
 * intent. An Rx chain then finds the device's DeviceManager and stores it in deviceManager. After
 * that, getNextPageIntent picks the target page from the device's control theme. Each outcome
 * leaves through LiveData, either as an Intent on onNextIntent or as a message on onFailed, and
 * PushActivity observes both.
 */
package com.tutk.hestia.main.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.control.NewControlPageActivity
import com.tutk.hestia.main.liveview.IncomingCallActivity
import com.tutk.hestia.main.liveview.LiveViewActivity
import com.tutk.hestia.utils.mainSchedulers
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class PushActivityViewModel @Inject constructor(@ApplicationContext private val context: Context, private val appDatabase: AppDatabase): BaseViewModel() {
    private lateinit var udid: UDID
    private var deviceManager: DeviceManager? = null
    private lateinit var eventType: String

    private val _onNextIntent = MutableLiveData<Intent>()
    val onNextIntent: LiveData<Intent> = _onNextIntent

    private val _onFailed = MutableLiveData<String>()
    val onFailed: LiveData<String> = _onFailed


    /**
     * Reads the extras written by PushActivity.generateIntent. A missing event_type falls back to
     * an empty string instead of failing. Missing extras or a missing device_uid only post a
     * message to onFailed.
     */
    private fun initIntentData(intent: Intent) {
        val extraData = intent.extras
        if (extraData == null) {
            _onFailed.postValue("Intent's extras is null.")
            return
        }

        val udidString = extraData.getString("device_uid")
        if (udidString == null) {
            _onFailed.postValue("Can't find udid.")
            return
        }
        udid = UDID(udidString)
        eventType = extraData.getString("event_type") ?: ""
    }

    /**
     * Looks in DeviceUtils first and falls back to the database cache. A cache hit is registered
     * with DeviceUtils so later lookups find it in memory. ignoreElement reduces the result to
     * success or failure. The device therefore reaches getNextPageIntent only through the
     * deviceManager field, which doOnSuccess sets before completion is signalled.
     */
    private fun initDeviceInfo(): Completable {
        return Single.create<DeviceManager> {
            var dm = DeviceUtils.getDeviceManager(udid)
            if (dm == null) {
                dm = DeviceManager.initFromCache(udid, appDatabase)
                if (dm == null) {
                    // tryOnError keeps the error from going to the global Rx error handler if the
                    // subscriber has already disposed.
                    it.tryOnError(NullPointerException("Can not find device: ${udid.savingKey}"))
                    return@create
                }

                DeviceUtils.addDevice(dm)
            }
            it.onSuccess(dm)
        }.doOnSuccess {
            deviceManager = it
        }.doOnError {
            _onFailed.postValue(it.message)
        }.ignoreElement()
    }

    private fun toControl(context: Context, extraData: Bundle?, deviceManager: DeviceManager) {
        if (deviceManager.uiProfile.control.theme.isEmpty()) {
            _onFailed.postValue("Can not find the deivce's uiprofile->control.")
            return
        }

        NewControlPageActivity.newIntent(context, deviceManager.udid).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK

            if (extraData != null) {
                putExtras(extraData)
                // The push names the device by its UDID's text under the key the page reads a UDID from.
                putExtra("device_uid", deviceManager.udid)
            }
        }.also {
            _onNextIntent.postValue(it)
        }
    }

    /**
     * Passes the push extras on to the call page, while the live-view page receives only the UDID.
     */
    private fun toIncomingCallPage(context: Context, extraData: Bundle?, udid: UDID) {
        IncomingCallActivity.generateIntent(context, udid).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK

            if (extraData != null) {
                putExtras(extraData)
            }
        }.also {
            _onNextIntent.postValue(it)
        }
    }

    private fun toLiveViewPage(context: Context, udid: UDID) {
        LiveViewActivity.newIntent(context, udid).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }.also {
            _onNextIntent.postValue(it)
        }
    }

    /**
     * Routing works by theme and event type. A live-view theme with an IN_COMING_CALL event opens
     * IncomingCallActivity. A live-view theme with any other event opens LiveViewActivity. Any
     * other non-empty theme opens the control page. If no device was found, the method returns
     * without posting anything.
     */
    private fun getNextPageIntent(intent: Intent) {
        val deviceManager = deviceManager ?: return

        if (deviceManager.uiProfile.control.theme.isEmpty()) {
            _onFailed.postValue("Can not find the device's ui profile")
            return
        }

        if (LiveViewActivity.isLiveViewTheme(deviceManager.uiProfile.control.theme)) {
            if (eventType == PushNotificationType.PushType.IN_COMING_CALL.type) {
                toIncomingCallPage(context, intent.extras, udid)
            } else {
                toLiveViewPage(context, udid)
            }
        } else {
            toControl(context, intent.extras, deviceManager)
        }
    }

    fun init(intent: Intent) {
        initIntentData(intent)

        disposable.add(
            initDeviceInfo()
                .mainSchedulers()
                .subscribe ({
                    getNextPageIntent(intent)
                }, {
                    // Failures are already reported through onFailed
                })
        )
    }
}
