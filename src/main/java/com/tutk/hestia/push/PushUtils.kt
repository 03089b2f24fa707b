/*
 * Sets up the vendor push SDKs through TutkPush and builds the JSON string that maps a device to
 * this app's push registration. startPush must run first: it initializes TutkPush, registers four
 * vendor configs and then starts push. Which vendor actually started is reported later through
 * setPushInfo, which TutkReceiver calls on success and which stores the push app id and token in
 * this singleton. getMappingString reads that shared state, so before that callback it sends an
 * empty appid and pushToken.
 */
package com.tutk.hestia.push

import android.app.Activity
import android.content.Context
import cn.jpush.android.service.JNotifyActivity
import com.tutk.VALI.R
import com.tutk.hestia.HestiaApplication
import com.tutk.hestia.utils.LogUtils
import com.tutk.tutkpush.PushConfig
import com.tutk.tutkpush.TutkPush
import com.tutk.tutkpush.tutk.TutkNotificationActivity
import org.json.JSONObject

object PushUtils : IPushUtils {

    /**
     * Push app ids per vendor, chosen by setPushInfo from the pushType key; the chosen one becomes
     * the appid field of the mapping JSON.
     */
    private const val HUAWEI_APPID = "YOUR_HUAWEI_PUSH_APPID"
    private const val JIGUANG_APPID = "YOUR_JPUSH_PUSH_APPID"
    private const val MEIZU_APPID = "YOUR_MEIZU_PUSH_APPID"
    private const val OPPO_APPID = "YOUR_OPPO_PUSH_APPID"
    private const val VIVO_APPID = "YOUR_VIVO_PUSH_APPID"
    private const val XIAOMI_APPID = "YOUR_XIAOMI_PUSH_APPID"

    // HUAWEI
    private const val HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID"
    private const val HUAWEI_APP_SECRET =
        "YOUR_HUAWEI_APP_SECRET"
    private const val HUAWEI_API_KEY =
        "YOUR_HUAWEI_API_KEY"

    // XIAOMI
    private const val XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID"
    private const val XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY"
    private const val XIAOMI_APP_SECRET = "YOUR_XIAOMI_APP_SECRET"

    // Oppo
    private const val OPPO_APP_ID = "YOUR_OPPO_APP_ID"
    private const val OPPO_APP_KEY = "YOUR_OPPO_APP_KEY"
    private const val OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET"
    private const val OPPO_APP_SERVER_SECRET = "YOUR_OPPO_APP_SERVER_SECRET"

    // Vivo
    private const val VIVO_APP_ID = "YOUR_VIVO_APP_ID"

    private const val VIVO_APP_KEY = "YOUR_VIVO_APP_KEY"

    private const val VIVO_APP_SECRET = "YOUR_VIVO_APP_SECRET"

    // JiGuang
    private const val JIGUANG_APP_KEY = "YOUR_JIGUANG_APP_KEY"
    private const val JIGUANG_APP_SECRET = "YOUR_JIGUANG_APP_SECRET"

    // MeiZu
    private const val MEIZU_APP_ID = "YOUR_MEIZU_APP_ID"
    private const val MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY"
    private const val MEIZU_APP_SECRET = "YOUR_MEIZU_APP_SECRET"

    /**
     * Both stay empty until a vendor starts successfully, and each later success overwrites them.
     */
    private var mPushAppId = ""
    private var mToken = ""

    /**
     * Puts the device udid, the current push app id, the OS, the uuid from PushManager.getUDID(),
     * the token, a fixed language tag and payloads keyed by the app name into one object. If any
     * put or payload call throws, the trace is printed and the partly filled object is still
     * returned; for example, a failure in getCustomizedPayload leaves out both payload keys.
     */
    override fun getMappingString(udid: String): String {
        val appName = HestiaApplication.instance.getString(R.string.app_name)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("udid", udid)
            jsonObject.put("appid", mPushAppId)
            jsonObject.put("os", os)
            jsonObject.put("uuid", PushManager.getUDID())
            jsonObject.put("pushToken", mToken)
            jsonObject.put("lang", "zh_CN")
            jsonObject.put("customizedPayload", TutkPush.getCustomizedPayload(appName))
            jsonObject.put("customizedPayloadDefault", TutkPush.getCustomizedPayloadDefault())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    override val appId: String
        get() = mPushAppId

    /**
     * Read from TutkPush on every access instead of being cached here.
     */
    override val os: String
        get() = TutkPush.getKpnsOs()

    /**
     * init runs first and startPush runs last, after each vendor config is registered. The result
     * is not returned here but arrives through TutkReceiver's onStartSuccess or onStartFailed.
     */
    override fun startPush(context: Context) {
        TutkPush.init(context)
        val xiaoMiConfig = PushConfig.XiaoMiConfig(
            XIAOMI_APP_ID,
            XIAOMI_APP_KEY
        )
        TutkPush.setXiaoMiConfig(xiaoMiConfig)

        val oppoConfig = PushConfig.OppoConfig(
            OPPO_APP_KEY,
            OPPO_APP_SECRET
        )
        TutkPush.setOppoConfig(oppoConfig)

        val jiGuangConfig =
            PushConfig.JiGuangConfig(
                JIGUANG_APP_KEY,
                JIGUANG_APP_SECRET
            )
        TutkPush.setJiGuangConfig(jiGuangConfig)

        // MeiZu push
        val meiZuConfig = PushConfig.MeiZuConfig(
            MEIZU_APP_ID,
            MEIZU_APP_KEY
        )
        TutkPush.setMeiZuConfig(meiZuConfig)

        TutkPush.startPush()
    }

    override fun stopPush() {
        TutkPush.stopPush()
    }

    /**
     * Returns true for either of the two notification activity types; any other activity falls
     * through to the interface default, which returns false.
     */
    override fun checkPushActivity(activity: Activity): Boolean {
        LogUtils.debug(" checkPushActivity $activity")
        if (activity is TutkNotificationActivity) {
            return true
        }

        if (activity is JNotifyActivity) {
            return true
        }

        return super.checkPushActivity(activity)
    }

    /**
     * Called from TutkReceiver.onStartSuccess. It maps the vendor key to its push app id, so
     * "xiaomi" selects XIAOMI_APPID. An unknown key leaves the app id empty but still stores the
     * token.
     */
    internal fun setPushInfo(pushType: String, token: String) {
        mPushAppId = when (pushType) {
            "huawei" -> HUAWEI_APPID
            "xiaomi" -> XIAOMI_APPID
            "oppo" -> OPPO_APPID
            "vivo" -> VIVO_APPID
            "jiguang" -> JIGUANG_APPID
            "meizu" -> MEIZU_APPID
            else -> ""
        }
        mToken = token
    }
}
