/*
 * Holds the app-wide cloud state and relays the outcome of each VsaasApi request to registered
 * listeners. That state covers devices, events, plans, daily statistics and request status. Public
 * api* methods build a parameter object and pass it to VsaasApi together with a callback, and most
 * of those callbacks are separate classes. Listeners are kept in a list and are called in the
 * order they were added. Initialization comes first: initWithCode or initWithToken sets up the
 * token, and unInit empties every list, listeners included. Event fetching shares mEventResponse
 * as a busy flag, and paging uses mEventCount, which counts down in steps of DEFAULT_EVENT_COUNT.
 */
package com.tutk.vsaasmodule.api

import android.text.TextUtils
import com.tutk.vsaasmodule.activity.devices.VsaasDeviceInfo
import com.tutk.vsaasmodule.activity.events.VsaasEventDailyInfo
import com.tutk.vsaasmodule.activity.events.VsaasEventInfo
import com.tutk.vsaasmodule.activity.plan.VsaasPlanInfo
import com.tutk.vsaasmodule.util.StoragePathUtils
import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object VsaasInstance {
    /**
     * Status codes kept in mContractResponse and mEventResponse. RESPONSE_DOING marks an event
     * request in flight, and RESPONSE_DONE is also set when there is nothing to fetch.
     */
    const val RESPONSE_FAILED = -1
    const val RESPONSE_UNKNOWN = 0
    const val RESPONSE_SUCCESS = 1
    const val RESPONSE_DONE = 2
    const val RESPONSE_DOING = -2

    const val STATE_ACTIVATE = "ACTIVATE"
    /**
     * Largest number of events asked for in one page by the paging apiGetAllEventList.
     */
    private const val DEFAULT_EVENT_COUNT = 14
    private const val TAG = "VsaasInstance"
    // vsaas listener list
    internal val mListenerList = ArrayList<VsaasListener>()
    /**
     * The getter returns the live list, not a copy, so a caller that adds to or removes from it
     * changes the shared state directly. The same holds for the other list getters below.
     */
    val listenerList: ArrayList<VsaasListener>
        get() = mListenerList

    // vsaas device info
    internal val mDeviceList = ArrayList<VsaasDeviceInfo>()
    val devicesList: ArrayList<VsaasDeviceInfo>
        get() = mDeviceList

    // vsaas event info
    internal val mEventList = ArrayList<VsaasEventInfo>()
    val eventsList: ArrayList<VsaasEventInfo>
        get() = mEventList

    // vsaas plan info
    internal val mPlanList = ArrayList<VsaasPlanInfo>()
    var mPlanIndex = 0
    val planList: ArrayList<VsaasPlanInfo>
        get() = mPlanList
    /**
     * Returns the first plan whose state equals STATE_ACTIVATE, in list order. It returns null
     * when the list is empty or no plan matches.
     */
    fun getActivatedPlan(): VsaasPlanInfo? {
        for (i in mPlanList.indices) {
            if (mPlanList[i].state == STATE_ACTIVATE) {
                return mPlanList[i]
            }
        }
        return null
    }

    /**
     * Returns the plan at that position whatever its state, and the index is not checked, so an
     * out-of-range value throws IndexOutOfBoundsException.
     */
    fun getActivatedPlan(index: Int): VsaasPlanInfo {
        return mPlanList[index]
    }

    // vsaas event daily info
    internal val mEventDailyList = ArrayList<VsaasEventDailyInfo>()
    val eventDailyList: ArrayList<VsaasEventDailyInfo>
        get() = mEventDailyList

    // vsaas contract list api response
    internal var mContractResponse = RESPONSE_UNKNOWN
    /**
     * Gives RESPONSE_UNKNOWN until something stores a result, and again after unInit.
     */
    fun apiGetContractListResult(): Int {
        return mContractResponse
    }

    // vsaas event list api response
    internal var mEventResponse = RESPONSE_UNKNOWN
    fun apiGetEventListResult(): Int {
        return mEventResponse
    }


    // event count
    internal var mEventCount = 0

    /**
     * Registration is idempotent: a listener already in the list, compared with equals, is not
     * added twice.
     */
    fun addListener(listener: VsaasListener) {
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener)
        }
    }

    /**
     * Does nothing if the listener was never registered.
     */
    fun removeListener(listener: VsaasListener) {
        if (mListenerList.contains(listener)) {
            mListenerList.remove(listener)
        }
    }

    /**
     * The token arrives asynchronously, and VsaasInitCallback handles the result; nothing else is
     * requested here.
     */
    fun initWithCode(code: String) {
        VsaasLogUtils.i(TAG, "init code")
        VsaasApi.getToken(code, VsaasInitCallback())
    }

    /**
     * The token is set synchronously, so every listener hears onGetTokenSuccess before the device
     * and contract requests even start.
     */
    fun initWithToken(token: String) {
        VsaasLogUtils.i(TAG, "init token")
        VsaasApi.setToken(token)
        for (i in mListenerList.indices) {
            mListenerList[i].onGetTokenSuccess()
        }
        apiGetDeviceList()
        apiGetContractList()
    }

    /**
     * Listeners are removed too, so UI code must call addListener again after the next init.
     * mPlanIndex and mEventCount are not reset here.
     */
    fun unInit() {
        VsaasLogUtils.i(TAG, "--unIni--")
        mListenerList.clear()
        mDeviceList.clear()
        mEventList.clear()
        mPlanList.clear()
        mEventDailyList.clear()

        mContractResponse = RESPONSE_UNKNOWN
        mEventResponse = RESPONSE_UNKNOWN
    }

    fun uiStartSearchEvent() {
        for (i in mListenerList.indices) {
            mListenerList[i].onEventSearch()
        }
    }

    fun uiStopPlayCloud() {
        for (i in mListenerList.indices) {
            mListenerList[i].stopPlayEvent()
        }
    }

    /**
     * Listeners are asked in order, and the first one that returns true stops the loop, so later
     * ones are not asked. With no listeners, or none handling it, the result is false.
     */
    fun uiExitFullPlay(): Boolean {
        for (i in mListenerList.indices) {
            if (mListenerList[i].exitFullPlay()) {
                return true
            }
        }
        return false
    }

    /**
     * Linear search by udid. It returns an empty string both for an unknown udid and for a device
     * whose token is empty.
     */
    fun getDeviceDmToken(udid: String): String {
        for (i in mDeviceList.indices) {
            if (mDeviceList[i].udid == udid) {
                return mDeviceList[i].dmToken
            }
        }
        return ""
    }

    /**
     * Prefers the name from the activated plan's devices lookup and falls back to the device
     * list's displayName. For example, if the plan gives "" or null for udid A, the name comes
     * from device A's displayName, and it is "" if neither has one.
     */
    fun getDisplayName(udid: String): String {
        var name = getActivatedPlan()?.devices?.get(udid)

        if (TextUtils.isEmpty(name)) {
            name = mDeviceList.firstOrNull { it.udid == udid }?.displayName
        }
        return name ?: ""
    }

    fun apiAddDeviceList(udid: String, nickname: String, fw_ver: String, credential: String) {
        val parameters = AddDeviceParameters(udid, nickname, fw_ver, credential)
        // Handled inline: on success, the device and contract lists are requested again so the new
        // device shows up.
        VsaasApi.addDevice(parameters, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                VsaasLogUtils.e(TAG, "[addDevice]: onFailure $e")
                for (i in mListenerList.indices) {
                    mListenerList[i].onAddDeviceFailed()
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body is read before the status check, so the server's reply is logged for
                // failed requests too.
                val result = response.body?.string()
                VsaasLogUtils.i(TAG, "[addDevice]: code = " + response.code + " result = " + result)
                if (!response.isSuccessful) {
                    for (i in mListenerList.indices) {
                        mListenerList[i].onAddDeviceFailed()
                    }
                    return
                }
                for (i in mListenerList.indices) {
                    mListenerList[i].onAddDeviceSuccess()
                }
                apiGetDeviceList()
                apiGetContractList()
            }
        })
    }

    fun apiRemoveList(udid: String) {
        VsaasApi.removeDevice(udid, VsaasInstanceRemoveListCallback())
    }

    fun apiUpdateList(udid: String, nickname: String) {
        val parameters = UpdateDeviceParameters(udid, nickname)
        VsaasApi.updateDevice(parameters, VsaasInstanceUpdateListCallback(udid, nickname))
    }

    fun apiGetDeviceList() {
        VsaasApi.getDeviceList(null, VsaasInstanceGetDeviceListCallback())
    }

    /**
     * Sends one binding-server request per distinct device in the current event list. For example,
     * events from A, A and B lead to two requests, one for A and one for B.
     */
    fun apiGetBindingServer() {
        val udidList = ArrayList<String>()
        for (i in mEventList.indices) {
            if (!udidList.contains(mEventList[i].mUdid)) {
                udidList.add(mEventList[i].mUdid)
            }
        }
        for (udid in udidList) {
            VsaasApi.getBindingServer(udid, ApiGetBindingServerCallback(udid))
        }
    }

    /**
     * Requests are dropped while another event request is DOING. With no plans, the status goes
     * straight to DONE and listeners get success without any network call. Otherwise the status
     * stays DOING until something outside this method changes it.
     */
    fun apiGetAllEventCount(startTime: Long, endTime: Long, isArchieve: Boolean, device: String) {
        if (mEventResponse == RESPONSE_DOING) {
            return
        }
        mEventResponse = RESPONSE_DOING
        if (mPlanList.size == 0) {
            mEventResponse = RESPONSE_DONE
            for (i in mListenerList.indices) {
                mListenerList[i].onGetEventListSuccess()
            }
            return
        }
        val parameters = GetEventParameters(startTime.toString(), endTime.toString())
        VsaasApi.getAllEventCount(parameters, device, isArchieve, ApiGetAllEventCountCallback(parameters, device, isArchieve))
    }

    /**
     * Pages backward through mEventCount remaining events, at most 14 at a time, and passes the
     * already-reduced count as the offset. Trace for 30: first offset 16 and size 14, then offset
     * 2 and size 14, then offset 0 and size 2. Once the count is 0, the call returns success at
     * once without a request.
     */
    fun apiGetAllEventList(startTime: Long, endTime: Long, device: String, isArchieve: Boolean, isGetMoreEvent: Boolean) {
        if (mEventResponse == RESPONSE_DOING) {
            return
        }
        mEventResponse = RESPONSE_DOING

        if (mPlanList.size == 0) {
            mEventResponse = RESPONSE_DONE
            for (i in mListenerList.indices) {
                mListenerList[i].onGetEventListSuccess()
            }
            return
        }
        // The list is emptied on every call that gets past the plan check, "more" calls included.
        // So after a page call it holds only what the callback adds for that page.
        mEventList.clear()
        var count = if (mEventCount > 0) mEventCount else {
            // Clamps a negative remaining count back to zero before reporting that there is
            // nothing more to fetch.
            mEventCount = 0
            for (i in mListenerList.indices) {
                if (isGetMoreEvent) {
                    mListenerList[i].onGetMoreEventSuccess()
                } else {
                    mListenerList[i].onGetEventListSuccess()
                }
            }
            // Set only after listeners are notified, so a listener that calls straight back into
            // this method still sees DOING and is ignored.
            mEventResponse = RESPONSE_DONE
            return
        }
        if (count >= DEFAULT_EVENT_COUNT) {
            count = DEFAULT_EVENT_COUNT
        }
        // Remaining count after this page, clamped at zero. For 10 remaining it becomes 0, so this
        // request uses offset 0 and size 10.
        mEventCount -= DEFAULT_EVENT_COUNT
        if (mEventCount <= 0) {
            mEventCount = 0
        }
        val parameters = GetEventParameters(startTime.toString(), endTime.toString())
        VsaasApi.getAllEventList(parameters, device, mEventCount, count, isArchieve, ApiGetAllEventListCallback(isGetMoreEvent = isGetMoreEvent))
    }

    /**
     * Millisecond times are turned into local-time calendar dates. SimpleDateFormat accepts a Long
     * as a Number, so two times on the same local day give the same string.
     */
    fun apiGetEventDailyStatistics(startTime: Long, endTime: Long) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val parameters = GetEventParameters(sdf.format(startTime), sdf.format(endTime))
        VsaasApi.getEventDailyStatistics(parameters, VsaasInstanceGetEventDailyStatisticsCallback())
    }

    /**
     * Unpaged variant with no device filter and no count. It has the same busy guard and the same
     * no-plan shortcut.
     */
    fun apiGetAllEventList(startTime: Long, endTime: Long) {
        if (mEventResponse == RESPONSE_DOING) {
            return
        }
        mEventResponse = RESPONSE_DOING
        if (mPlanList.size == 0) {
            mEventResponse = RESPONSE_DONE
            for (i in mListenerList.indices) {
                mListenerList[i].onGetEventListSuccess()
            }
            return
        }
        mEventList.clear()
        val parameters = GetEventParameters(startTime.toString(), endTime.toString())
        VsaasApi.getAllEventList(parameters, ApiGetAllEventListSimpleCallback())
    }

    fun apiGetArchivedEventList() {
        VsaasApi.getArchivedEventList(ApiGetArchivedEventListCallback())
    }

    /**
     * Without a binding server the request is skipped silently, and no listener is notified.
     */
    fun apiGetEventThumbnail(device: String, timestamp: String, length: Int, bindingServer: String) {
        if (TextUtils.isEmpty(bindingServer)) {
            return
        }
        val parameters = GetEventThumbnailParameters(device, timestamp, length, bindingServer)
        VsaasApi.getEventThumbnail(parameters, VsaasInstanceGetEventThumbnailCallback(device, timestamp))
    }

    /**
     * The image is saved under the path from StoragePathUtils with ".jpg" added, but listeners
     * receive only udid and fileName.
     */
    internal fun apiDownloadEventThumbnail(url: String, udid: String, fileName: String) {
        VsaasApi.downloadEventThumbnail(url, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                VsaasLogUtils.e(TAG, "[downloadEventThumbnail]: onFailure $e")
                for (i in mListenerList.indices) {
                    mListenerList[i].onGetEventThumbnailFailed(udid, fileName)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                var ins: InputStream? = null
                val buf = ByteArray(2048)
                var len: Int
                var fos: FileOutputStream? = null
                val filePath = StoragePathUtils.getCloudSnapshotServerFilePath(udid, "$fileName.jpg")
                val file = File(filePath)

                try {
                    // A null body throws here and is caught below, so it is reported as a
                    // thumbnail failure.
                    ins = response.body!!.byteStream()
                    // The stream is taken before the status check so that the finally block can
                    // close it on every path.
                    if (!response.isSuccessful) {
                        throw IOException("HTTP " + response.code)
                    }
                    // Opens the file fresh, replacing any earlier thumbnail with the same name.
                    fos = FileOutputStream(file)
                    while (ins.read(buf).also { len = it } != -1) {
                        fos.write(buf, 0, len)
                    }
                    fos.flush()
                    for (i in mListenerList.indices) {
                        mListenerList[i].onGetEventThumbnailSuccess(udid, fileName)
                    }
                } catch (e: Exception) {
                    VsaasLogUtils.e(TAG, "[downloadEventThumbnail]: onFailure $e")
                    for (i in mListenerList.indices) {
                        mListenerList[i].onGetEventThumbnailFailed(udid, fileName)
                    }
                } finally {
                    // Each close has its own try, so a failure closing the input stream does not
                    // stop the file from being closed.
                    try {
                        ins?.close()
                    } catch (ignored: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        })
    }

    fun apiGetContractList() {
        val p = GetContractParameters()
        VsaasApi.getContractList(p, VsaasInstanceGetContractListCallback())
    }

    /**
     * The three arguments go into CreateContractParameters as paymentType, data and plan.
     */
    fun apiVsaasPay(payType: String, planType: String, data: String) {
        val p = CreateContractParameters()
        p.paymentType = payType
        p.data = data
        p.plan = planType
        VsaasApi.vsaasPay(p, VsaasPayCallback())
    }

    fun apiVsaasPayPromotion(data: String) {
        VsaasApi.vsaasPayPromotion(data, VsaasPayPromotionCallback())
    }


    /**
     * Every callback has a default that does nothing, so a subclass overrides only the events it
     * cares about.
     */
    open class VsaasListener {
        open fun onGetTokenSuccess() {}
        open fun onGetTokenFailed() {}

        open fun onAddDeviceSuccess() {}
        open fun onAddDeviceFailed() {}

        open fun onRemoveDeviceSuccess() {}
        open fun onRemoveDeviceFailed() {}

        open fun onUpdateDeviceSuccess() {}
        open fun onUpdateDeviceFailed() {}

        open fun onGetDevicesSuccess(size: Int) {}
        open fun onGetDevicesFailed() {}

        open fun onGetBindingSuccess() {}
        open fun onGetBindingFailed() {}

        open fun onGetContractListSuccess() {}
        open fun onGetContractListFailed() {}

        open fun onGetEventListSuccess() {}
        open fun onGetEventListFailed() {}

        open fun onGetMoreEventSuccess() {}
        open fun onGetMoreEventFailed() {}

        open fun onGetArchivedEventSuccess(listSize: Int) {}
        open fun onGetArchivedEventFailed() {}

        open fun onGetEventDailySuccess() {}
        open fun onGetEventDailyFailed() {}

        /**
         * In apiDownloadEventThumbnail the second argument is the fileName passed in, not a
         * separate timestamp.
         */
        open fun onGetEventThumbnailSuccess(udid: String, timestamp: String) {}
        open fun onGetEventThumbnailFailed(udid: String, timestamp: String) {}

        open fun onEventSearch() {}
        open fun onEventStartPlay() {}
        open fun onEventStopPlay() {}

        open fun onVsaasPaySuccess(url: String) {}
        open fun onVsaasPayFailed() {}

        // event ui control
        open fun stopPlayEvent() {}
        /**
         * Returns false by default, so uiExitFullPlay moves on to the next listener unless one
         * overrides this and returns true.
         */
        open fun exitFullPlay(): Boolean { return false}
    }

}
