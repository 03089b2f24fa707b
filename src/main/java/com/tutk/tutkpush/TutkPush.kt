/*
 * Routes push notifications through one of six vendor back ends and registers the device with a
 * push server over HTTP. init stores the application context and push type and selects the IPush
 * backend; startPush and stopPush delegate to it. The backend reports events to mPushListener,
 * which rebroadcasts them through TutkNotificationReceiver. Calls must come in order: init, then
 * startPush, then a token callback before kpnsRegister, and kpnsRegister must succeed before
 * kpnsMapping or kpnsUnmapping. The token and the app id saved along the way are what the later
 * calls check.
 */
package com.tutk.tutkpush

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import androidx.core.app.ActivityCompat
import com.tutk.tutkpush.huawei.HuaweiPush
import com.tutk.tutkpush.jiguang.JiGuangPush
import com.tutk.tutkpush.meizu.MeiZuPush
import com.tutk.tutkpush.oppo.OppoPush
import com.tutk.tutkpush.tutk.TutkNotificationReceiver
import com.tutk.tutkpush.vivo.VivoPush
import com.tutk.tutkpush.xiaomi.XiaoMiPush
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.concurrent.ExecutionException

object TutkPush {

    /**
     * These are the values sent as the os query parameter; getKpnsOs maps each PUSH_TYPE constant
     * to the one with the same string.
     */
    private const val PUSH_OS_HUAWEI = "huawei"
    private const val PUSH_OS_VIVO = "vivo"
    private const val PUSH_OS_XIAOMI = "xiaomi"
    private const val PUSH_OS_OPPO = "oppo"
    private const val PUSH_OS_MEIZU = "meizu"
    private const val PUSH_OS_JIGUANG = "jiguang"

    /**
     * These are the public push type names accepted by init(context, pushType) and reported as
     * push_type in broadcasts.
     */
    const val PUSH_TYPE_HUAWEI = "huawei"
    const val PUSH_TYPE_VIVO = "vivo"
    const val PUSH_TYPE_XIAOMI = "xiaomi"
    const val PUSH_TYPE_OPPO = "oppo"
    const val PUSH_TYPE_MEIZU = "meizu"
    const val PUSH_TYPE_JIGUANG = "jiguang"

    /**
     * 不支持推送
     */
    const val ERROR_CODE_NOT_SUPPORT = -1

    /**
     * 没有token
     */
    const val ERROR_CODE_EMPTY_TOKEN = -2

    /**
     * 未初始化
     */
    const val ERROR_CODE_NOT_INIT = -3

    /**
     * 进程启动失败
     */
    const val ERROR_CODE_PROCESS = -4

    /**
     * 未进行配置
     */
    const val ERROR_CODE_NOT_CONFIG = -5

    /**
     * 华为推送失败
     */
    const val ERROR_CODE_HUAWEI_API = -10

    /**
     * 小米推送失败
     */
    const val ERROR_CODE_XIAOMI_API = -11

    /**
     * 极光推送失败
     */
    const val ERROR_CODE_JIGUANG_API = -12

    /**
     * 魅族推送失败
     */
    const val ERROR_CODE_MEIZU_API = -13

    /**
     * vivo推送失败
     */
    const val ERROR_CODE_VIVO_API = -14

    private const val TAG = "TutkPush"
    /**
     * Holds the backend chosen by init. The OPPO fallback in onStartFailed can replace it, so it
     * may differ from the type first requested.
     */
    private var mTutkPush: IPush? = null
    /**
     * Selects the os value and the asset files used for payloads. It changes to jiguang when the
     * OPPO fallback runs.
     */
    private var mPushType: String? = null
    /**
     * Set only by kpnsRegister, after its checks pass. Mapping and unmapping refuse to run while
     * it is null or empty.
     */
    private var mTkAppId: String? = null
    /**
     * Filled only by onTokenReceived. kpnsRegister returns "token empty" until a backend has
     * delivered a token.
     */
    private var mPushToken: String? = null
    /**
     * Holds the application context, so this process-wide object keeps no Activity alive.
     */
    private var mContext: Context? = null
    const val CN_URL = "https://push.example"

    /**
     * Each callback becomes a broadcast whose "bundle_broadcast" value names the event: 100 token,
     * 101 start failed, 102 started, 103 stop failed, 104 registered, 105 mapped, 106 unmapped, 107 stopped.
     * Receivers depend on these codes and keys, so they must stay stable.
     */
    internal var mPushListener: PushListener = object : PushListener {
        // Saves the token so a later kpnsRegister can send it, then announces it to receivers.
        override fun onTokenReceived(pushType: String, token: String) {
            mPushToken = token
            val bundle = Bundle()
            bundle.putInt("bundle_broadcast", 100)
            bundle.putString("push_type", pushType)
            bundle.putString("token", token)
            TutkNotificationReceiver.sendBroadcast(mContext, bundle)

        }

        // A start failure with ERROR_CODE_NOT_SUPPORT from OPPO does not reach receivers. Instead
        // the code switches to JiGuang and restarts, so no code-101 broadcast is sent for it.
        override fun onStartFailed(pushType: String, errorCode: Int) {
            //OPPO推送不支持时改用极光推送
            if (pushType == PUSH_TYPE_OPPO && errorCode == ERROR_CODE_NOT_SUPPORT) {
                Logger.error(TAG, "$pushType onStartFailed with $errorCode and restart with jiguang")
                // Stops OPPO before the switch, so two backends are not running at once.
                mTutkPush?.stopPush()
                // Changing the type also changes what getKpnsOs and the payload builders return
                // afterwards, so later server calls describe JiGuang.
                mPushType = PUSH_TYPE_JIGUANG
                mTutkPush = JiGuangPush
                // If init was never called, mContext is null. The backend is still switched but
                // neither initialized nor started.
                mContext?.let {
                    mTutkPush?.init((it))
                    mTutkPush?.startPush()
                }
                return
            }
            val bundle = Bundle()
            bundle.putInt("bundle_broadcast", 101)
            bundle.putString("push_type", pushType)
            bundle.putInt("error_code", errorCode)
            TutkNotificationReceiver.sendBroadcast(mContext, bundle)
        }

        override fun onStarted(pushType: String) {
            val bundle = Bundle()
            bundle.putInt("bundle_broadcast", 102)
            bundle.putString("push_type", pushType)
            TutkNotificationReceiver.sendBroadcast(mContext, bundle)
        }

        override fun onStopped(pushType: String) {
            val bundle = Bundle()
            bundle.putInt("bundle_broadcast", 107)
            bundle.putString("push_type", pushType)
            TutkNotificationReceiver.sendBroadcast(mContext, bundle)
        }

        override fun onStopFailed(pushType: String, errorCode: Int) {
            val bundle = Bundle()
            bundle.putInt("bundle_broadcast", 103)
            bundle.putString("push_type", pushType)
            bundle.putInt("error_code", errorCode)
            TutkNotificationReceiver.sendBroadcast(mContext, bundle)
        }

        override fun onKpnsRegistered(result: String?, code: Int) {
            val bundle = Bundle()
            bundle.putInt("bundle_broadcast", 104)
            bundle.putString("kpns_result", result)
            bundle.putInt("kpns_code", code)
            TutkNotificationReceiver.sendBroadcast(mContext, bundle)
        }

        override fun onKpnsMapped(uid: String, result: String?, code: Int) {
            val bundle = Bundle()
            bundle.putInt("bundle_broadcast", 105)
            bundle.putString("kpns_result", result)
            bundle.putString("uid", uid)
            bundle.putInt("kpns_code", code)
            TutkNotificationReceiver.sendBroadcast(mContext, bundle)
        }

        override fun onKpnsUnmapped(uid: String, result: String?, code: Int) {
            val bundle = Bundle()
            bundle.putInt("bundle_broadcast", 106)
            bundle.putString("uid", uid)
            bundle.putString("kpns_result", result)
            bundle.putInt("kpns_code", code)
            TutkNotificationReceiver.sendBroadcast(mContext, bundle)
        }
    }

    /**
     * The push type comes from PushTypeHelper instead of from the caller.
     */
    fun init(context: Context) {
        init(context, PushTypeHelper.getPushType())
    }

    /**
     * Each call replaces the stored context and type. If pushType matches none of the six
     * constants, mTutkPush keeps its earlier value (null on the first call), and the safe call
     * below then does nothing.
     */
    fun init(context: Context, pushType: String) {
        mContext = context.applicationContext
        mPushType = pushType
        Logger.debug(TAG, "mPushType = $mPushType")
        if (PUSH_TYPE_JIGUANG == mPushType) {
            mTutkPush = JiGuangPush
        } else if (PUSH_TYPE_HUAWEI == mPushType) {
            mTutkPush = HuaweiPush
        } else if (PUSH_TYPE_MEIZU == pushType) {
            mTutkPush = MeiZuPush
        } else if (PUSH_TYPE_OPPO == pushType) {
            mTutkPush = OppoPush
        } else if (PUSH_TYPE_VIVO == pushType) {
            mTutkPush = VivoPush
        } else if (PUSH_TYPE_XIAOMI == pushType) {
            mTutkPush = XiaoMiPush
        }
        // This receives the context exactly as passed in, while mContext above holds its
        // application context.
        mTutkPush?.init(context)
    }

    /**
     * The config setters write straight to the backend objects, whichever backend init selects.
     */
    fun setXiaoMiConfig(miConfig: PushConfig.XiaoMiConfig) {
        XiaoMiPush.setConfig(miConfig)
    }

    fun setOppoConfig(oppoConfig: PushConfig.OppoConfig) {
        OppoPush.setConfig(oppoConfig)
    }

    fun setJiGuangConfig(jiConfig: PushConfig.JiGuangConfig) {
        JiGuangPush.setConfig(jiConfig)
    }

    fun setMeiZuConfig(meiConfig: PushConfig.MeiZuConfig) {
        MeiZuPush.setConfig(meiConfig)
    }

    /**
     * The !! throws a NullPointerException if no backend has been assigned, for example before
     * init or after init with an unknown type.
     */
    fun startPush() {
        mTutkPush!!.startPush()
    }

    /**
     * Before init, mTutkPush is null, so this call does nothing.
     */
    fun stopPush() {
        mTutkPush?.stopPush()
    }

    /**
     * The result goes to the activity's onRequestPermissionsResult, tagged with requestCode.
     */
    fun requestPermission(activity: Activity, requestCode: Int) {
        val permissionArray = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
        )
        ActivityCompat.requestPermissions(activity, permissionArray, requestCode)
    }

    /**
     * Failures found before the request are reported through onKpnsRegistered with code -1 rather
     * than thrown. Only waiting on the request can throw.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun kpnsRegister(tkAppId: String) {
        if (mContext == null) {
            mPushListener.onKpnsRegistered("please init first",-1)
            return
        }
        if (mPushToken == null || mPushToken!!.isEmpty()) {
            mPushListener.onKpnsRegistered("token empty",-1)
            return
        }
        // The app id is stored only after both checks pass, which is what lets kpnsMapping and
        // kpnsUnmapping proceed later.
        mTkAppId = tkAppId
        val task = KpnsRequestTask()
        // The query uses cmd=client. Only spaces in the model are escaped, so a model such as
        // "Pixel 7" is sent as Pixel%207.
        val sb = StringBuilder(CN_URL)
            .append("/tpns?cmd=client")
            .append("&os=" + getKpnsOs())
            .append("&appid=" + tkAppId)
            .append("&udid=" + getDeviceUUID(mContext!!))
            .append("&lang=" + Locale.getDefault().language)
            .append("&token=" + mPushToken)
            .append("&model=" + Build.MODEL.replace(" ", "%20"))
            .append("&dev=0")
        val result = task.execute(*arrayOf(sb.toString()))
        // get() waits for the task's result on the calling thread and throws the declared
        // exceptions if it is interrupted or the task fails.
        var e_result = result.get()
        Logger.debug(TAG, " client result = " + e_result.result)
        mPushListener.onKpnsRegistered(e_result.result,e_result.code)
    }

    /**
     * The title is placed into the per-vendor payload template. The server result comes back
     * through onKpnsMapped together with the uid.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun kpnsMapping(uid: String, title: String) {
        if (mContext == null) {
            mPushListener.onKpnsMapped(uid , "please init first",-1)
            return
        }

        // This check means kpnsRegister must have completed its checks first. Before that, mapping
        // fails with code -1.
        if (mTkAppId == null || mTkAppId!!.isEmpty()) {
            mPushListener.onKpnsMapped(uid ,"tkAppId is empty type",-1)
            return
        }
        val customizedPayload = getCustomizedPayload(title)
        Logger.debug(TAG, "customized_payload = $customizedPayload")
        val customizedPayloadDefault = getCustomizedPayloadDefault()
        Logger.debug(TAG, "customized_payload_default = $customizedPayloadDefault")
        val task = KpnsRequestTask()
        // The payloads are Base64 text, which can contain '+', '/' and '='. They are URL-encoded
        // so the query string does not misread those characters.
        val sb = StringBuilder(CN_URL)
            .append("/tpns?cmd=mapping")
            .append("&os=" + getKpnsOs())
            .append("&appid=" + mTkAppId)
            .append("&udid=" + getDeviceUUID(mContext!!))
            .append("&uid=$uid")
            .append("&interval=0")
            .append("&customized_payload=" + URLEncoder.encode(customizedPayload, "UTF-8"))
            .append("&customized_payload_default=" + URLEncoder.encode(customizedPayloadDefault, "UTF-8"))
        val result = task.execute(*arrayOf(sb.toString()))
        var e_result = result.get()
        Logger.debug(TAG, " mapping result = " + e_result.result)
        mPushListener.onKpnsMapped(uid ,e_result.result,e_result.code)
    }

    /**
     * This mirrors kpnsMapping's checks but sends cmd=rm_mapping with no payload. The outcome goes
     * to onKpnsUnmapped.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun kpnsUnmapping(uid: String) {
        if (mContext == null) {
            mPushListener.onKpnsUnmapped(uid, "please init first",-1)
            return
        }
        if (mTkAppId == null || mTkAppId!!.isEmpty()) {
            mPushListener.onKpnsUnmapped(uid ,"tkAppId is empty type",-1)
            return
        }
        val task = KpnsRequestTask()
        val sb = StringBuilder(CN_URL)
            .append("/tpns?cmd=rm_mapping")
            .append("&os=" + getKpnsOs())
            .append("&appid=" + mTkAppId)
            .append("&udid=" + getDeviceUUID(mContext!!))
            .append("&uid=$uid")
        val result = task.execute(*arrayOf(sb.toString()))
        var e_result = result.get()
        mPushListener.onKpnsUnmapped(uid ,e_result.result,e_result.code)
    }

    /**
     * Returns "" both when init has not set a type and when the type matches none of the six, so
     * the request then carries an empty os value.
     */
    fun getKpnsOs(): String {
        if (mPushType == null || mPushType!!.isEmpty()) {
            Logger.error(TAG, "getKpnsOs failed, please init first")
            return ""
        }
        when (mPushType) {
            PUSH_TYPE_OPPO -> return PUSH_OS_OPPO
            PUSH_TYPE_XIAOMI -> return PUSH_OS_XIAOMI
            PUSH_TYPE_MEIZU -> return PUSH_OS_MEIZU
            PUSH_TYPE_HUAWEI -> return PUSH_OS_HUAWEI
            PUSH_TYPE_JIGUANG -> return PUSH_OS_JIGUANG
            PUSH_TYPE_VIVO -> return PUSH_OS_VIVO
        }
        return ""
    }

    /**
     * Reads the default payload asset for the current type. It inserts the package name for
     * xiaomi, huawei, jiguang and vivo, while the oppo and meizu templates are used as they are.
     * The result is Base64 without line breaks.
     */
    fun getCustomizedPayloadDefault(): String {
        if (mPushType == null || mPushType!!.isEmpty()) {
            Logger.error(TAG, "getCustomizedPayloadDefault failed, please init first")
            return ""
        }
        var text = ""
        when (mPushType) {
            PUSH_TYPE_OPPO -> text =
                getJson(mContext!!, "customized_default_oppo.json")
            PUSH_TYPE_XIAOMI -> text = java.lang.String.format(
                getJson(mContext!!, "customized_default_xiaomi.json"),
                mContext!!.packageName
            )
            PUSH_TYPE_MEIZU -> text =
                getJson(mContext!!, "customized_default_meizu.json")
            PUSH_TYPE_HUAWEI -> text = java.lang.String.format(
                getJson(mContext!!, "customized_default_huawei.json"),
                mContext!!.packageName
            )
            PUSH_TYPE_JIGUANG -> text = java.lang.String.format(
                getJson(mContext!!, "customized_default_jiguang.json"),
                mContext!!.packageName
            )
            PUSH_TYPE_VIVO -> text = java.lang.String.format(
                getJson(mContext!!, "customized_default_vivo.json"),
                mContext!!.packageName
            )
        }
        // With an unmatched type, text stays empty and the encoding is "". NO_WRAP keeps the value
        // on one line for the query string.
        return Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Each vendor template takes its arguments in a fixed order. Xiaomi and jiguang take the
     * package name then the title, vivo takes the title then the package name, and oppo, meizu and
     * huawei take only the title. Placeholders in the asset files must follow that order.
     */
    fun getCustomizedPayload(title: String): String {
        if (mPushType == null || mPushType!!.isEmpty()) {
            Logger.error(TAG, "getCustomizedPayload failed, please init first")
            return ""
        }
        var value = ""
        when (mPushType) {
            PUSH_TYPE_OPPO -> value = java.lang.String.format(
                getJson(mContext!!, "customized_payload_oppo.json"),title)
            PUSH_TYPE_XIAOMI -> value = java.lang.String.format(
                getJson(mContext!!, "customized_payload_xiaomi.json"),
                mContext!!.packageName, title
            )
            PUSH_TYPE_MEIZU -> value =
                java.lang.String.format(
                    getJson(mContext!!, "customized_payload_meizu.json"), title
                )
            PUSH_TYPE_HUAWEI -> value =
                java.lang.String.format(
                    getJson(mContext!!, "customized_payload_huawei.json"), title
                )
            PUSH_TYPE_JIGUANG -> value = java.lang.String.format(
                getJson(mContext!!, "customized_payload_jiguang.json"),
                mContext!!.packageName, title
            )
            PUSH_TYPE_VIVO -> value = java.lang.String.format(
                getJson(mContext!!, "customized_payload_vivo.json"), title,
                mContext!!.packageName
            )
        }
        // As with the default payload, an unmatched type encodes "" to "".
        return Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Reads an asset in 8192-byte chunks. On an IOException it returns whatever was read so far,
     * which may be "", and the format calls then produce an empty payload.
     */
    private fun getJson(context: Context, jsonFile: String): String {
        val sb = StringBuilder()
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(jsonFile)
            var len = -1
            val buffer = ByteArray(8192)
            while (inputStream.read(buffer).also { len = it } != -1) {
                sb.append(String(buffer, 0, len))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return sb.toString()
    }

    /**
     * The ID is computed once and cached in the "DeviceInfo" preferences under "DeviceUUID". Later
     * calls return the stored value, so the random branch below only runs before anything has been
     * saved.
     */
    private fun getDeviceUUID(context: Context): String {
        val pref = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE)
        var deviceUUID = pref.getString("DeviceUUID", "")
        if (deviceUUID.isNullOrEmpty()) {
            // 根据Android ID 和 Build 信息生成唯一ID
            var androidId = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            )
            Logger.debug(TAG, " androidId = $androidId")
            if ("9774d56d682e549c" == androidId) {
                // 一些特殊设备返回的androidId，使用随机生成的数据
                val sRandom = Random()
                // Each toHexString part is 1 to 8 hex characters, so the replacement ID is 3 to 24
                // characters long.
                androidId = Integer.toHexString(sRandom.nextInt()) +
                        Integer.toHexString(sRandom.nextInt()) +
                        Integer.toHexString(sRandom.nextInt())
            }
            val buildInfo =
                Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE + "/" + Build.ID + "/" + Build.VERSION.INCREMENTAL
            // Converting the Int hash to Long sign-extends it. A hash of -1 becomes
            // 0xFFFFFFFFFFFFFFFF, so negative hashes fill the upper 32 bits with ones.
            val hashCode = buildInfo.hashCode().toLong()
            // The Android ID hash becomes the most significant 64 bits and the build hash the
            // least. toString gives the 36-character 8-4-4-4-12 form.
            val uuid = UUID(androidId.hashCode().toLong(), hashCode)
            deviceUUID = uuid.toString()

            // 生成deviceId保存到本地
            val editor = pref.edit()
            // apply() writes asynchronously, and the in-memory preferences already hold the value
            // for the next call.
            editor.putString("DeviceUUID", deviceUUID)
            editor.apply()
        }
        Logger.debug(TAG, " deviceUUID = $deviceUUID")
        return deviceUUID
    }

}
