/*
 * Startup screen that checks app compatibility and then hands off to MainActivity, passing along
 * any deep-link data. onCreate ends in toMain on both branches, which schedules mToMainRunnable.
 * That runnable uses checkBundle to turn a VIEW intent's URI into extras. The version-check path
 * runs through observe: the model's result code picks one of the dialogs, and the dialog callbacks
 * go on to the store, MainActivity, a retry or ending the process. The "update_warning_time"
 * preference, shared by showDialog, observe and isWarningMaxTime, limits how often repeat prompts
 * appear.
 */
package com.tutk.hestia.activity.ota

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import com.tutk.hestia.activity.MainActivity
import com.tutk.hestia.base.BaseActivity
import com.tutk.hestia.HestiaApplication
import com.tutk.hestia.utils.LogUtils
import com.tutk.hestia.utils.SPUtil
import com.tutk.hestia.settings.HestiaConfigs
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.kalayapp.R
import com.tutk.vsaasmodule.dialog.VsaasDialog

// The base class's TAG is kept for the older Java screens; this screen's own, of the same text.
private const val TAG = "CheckAppVersionActivity"

/**
 * Receives the dialog button callbacks itself, so the dialogs are shown with this as the listener.
 */
class CheckAppVersionActivity: BaseActivity(), VsaasDialog.OnClickListener {
    private var mLoadingDialog: VsaasDialog? = null
    /**
     * Holds the check result that the dialogs read: mMsgId, mUpdateStatus and mMinOSVersion.
     */
    private lateinit var model: CheckAppVersionModel

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Debug builds skip the layout entirely and go straight to the main screen.
        if (BuildConfig.BUILD_TYPE == "debug") {
            toMain()
            return
        }

        setTitle("")
        setContentView(R.layout.activity_check_version)
        // Stretches the window to full width and height, since the layout is shown as this
        // window's content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        toMain()
        return
    }

    /**
     * Writes 0 under "pid" in the "ProcessList" preferences before ending its own process, so that
     * stored value no longer points at a live pid.
     */
    private fun killProcess() {
        val processListPreferences = getSharedPreferences("ProcessList", Context.MODE_PRIVATE)
        if (processListPreferences != null) {
            val editor = processListPreferences.edit()
            editor.putInt("pid", 0)
            editor.apply()
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    private fun observe() {
        // Result codes: 0 means no prompt, 1 a warning, 2 a prompt shown every time, 3 a network
        // error. Any other value does nothing.
        model.messageListener.observe(this, { result ->
            when(result) {
                // clear the stored warning time and go on
                0 -> {
                    SPUtil.remove("update_warning_time")
                    toMain()
                }
                // show the update dialog at most once a day
                1 -> {
                    if (isWarningMaxTime()) {
                        showDialog()
                    } else {
                        toMain()
                    }
                }
                // show the network error dialog at most once a day
                3 -> {
                    if (isWarningMaxTime()) {
                        showErrorDialog()
                    } else {
                        toMain()
                    }
                }
                // Unlike code 1, this skips the once-a-day limit.
                2 -> showDialog()
            }
        })
    }

    private fun showDialog() {
        // Only a "warning" status stores the time. Any other status clears it, so later warnings
        // are not held back by an older prompt.
        if ("warning" == model.mUpdateStatus) {
            SPUtil.put("update_warning_time", System.currentTimeMillis())
        } else {
            SPUtil.remove("update_warning_time")
        }
        // An mMsgId outside these five shows no dialog and does not call toMain.
        when(model.mMsgId) {
            "Compatibility_Severe_OSNotSupported" -> {showSevereScenario2Dialog()}
            "Compatibility_Severe_AppObsolete" -> {showSevereScenario1Dialog()}
            "Compatibility_Warning_OSSuggestUpdate" -> {showWarningScenario3Dialog()}
            "Compatibility_Warning_NewFeature" -> {showWarningScenario1Dialog()}
            "Compatibility_Warning_BugFixed" -> {showWarningScenario2Dialog()}
        }
    }

    private fun showSevereScenario1Dialog() {
        showUpdateSingleDialog(R.string.Compatibility_Severe_AppObsolete_title, getString(getStringId(model.mMsgId)), R.string.text_update_now, this)
    }

    private fun showSevereScenario2Dialog() {
        val format = getString(getStringId(model.mMsgId))
        // The message text holds a ${minOSversion} tag, which is filled with the model's minimum
        // OS version. For example, "Needs ${minOSversion}" with "8.0" becomes "Needs 8.0".
        showUpdateSingleDialog(R.string.Compatibility_Severe_OSNotSupported_title, parseString(format, object: OnGetResourceTagCallback {
            override fun onGetResourceTag(tag: String): String {
                // Any other tag is replaced by an empty string.
                when(tag) {
                    "\${minOSversion}" -> return model.mMinOSVersion
                    else -> return ""
                }
            }

        }), R.string.ok, this)
    }

    private fun showWarningScenario1Dialog() {
        showUpdateDialog(R.string.Compatibility_Warning_NewFeature_title, getStringId(model.mMsgId), R.string.text_update_now, R.string.text_update_later, this)
    }

    private fun showWarningScenario2Dialog() {
        showUpdateDialog(R.string.Compatibility_Warning_BugFixed_title, getStringId(model.mMsgId), R.string.text_update_now, R.string.text_update_later, this)
    }

    private fun showWarningScenario3Dialog() {
        showUpdateSingleDialog(R.string.Compatibility_Warning_OSSuggestUpdate_title, getString(getStringId(model.mMsgId)), R.string.ok, this)
    }
    private fun showErrorDialog() {
        showSingleDialog(R.string.tips_network_error, this)
    }

    /**
     * Looks up a string resource by its name at runtime. An unknown name returns 0, which is
     * logged and passed to the caller unchanged.
     */
    private fun getStringId(key: String): Int {
        val id = resources.getIdentifier(key, "string", packageName)
        if (id == 0) Log.e(TAG, "resource load faild : $key")
        return id
    }
    /**
     * Two-button warning dialogs: the right button opens the store listing.
     */
    override fun onRightClick(vsaasDialog: VsaasDialog) {
        toGooglePlay()
    }

    override fun onLeftClick(vsaasDialog: VsaasDialog) {
        toMain()
    }

    /**
     * Single-button dialogs act according to the message. The network-error dialog and any
     * unlisted id fall through to the else branch and retry the check.
     */
    override fun onSingleClick(vsaasDialog: VsaasDialog) {
        when(model.mMsgId) {
            "Compatibility_Severe_OSNotSupported" -> {HestiaApplication.instance.killProcess()}
            "Compatibility_Severe_AppObsolete" -> {toGooglePlay()}
            "Compatibility_Warning_OSSuggestUpdate" -> {toMain()}
            else -> {
                model.request(this)
            }
        }
    }

    private fun parseString(resString: String, callback: OnGetResourceTagCallback): String {
        // Only this one tag is recognised, and replace swaps every occurrence of it.
        if (resString.indexOf("\${minOSversion}") >= 0) {
            return resString.replace("\${minOSversion}", callback.onGetResourceTag("\${minOSversion}"))
        }
        return resString
    }

    /**
     * 調用 google 商店更新程式
     */
    private fun toGooglePlay() {
        val intent = Intent("android.intent.action.VIEW")
        // The market: scheme targets the store listing for this app's own package.
        intent.data = Uri.parse("market://details?id=$packageName")
        startActivity(intent)
        // Finishing keeps the user from returning to this screen after leaving for the store.
        finish()
    }

    /**
     * 進入主頁
     */
    private fun toMain() {
        // Hands the runnable to the base class's scheduler with a 2000 value, so the move to the
        // main screen does not happen inside this call.
        scheduleRunnable(mToMainRunnable, 2000)
    }

    /**
     * True when no warning time is stored or the stored one is at least a day old
     * @return
     */
    private fun isWarningMaxTime(): Boolean {
        val time = SPUtil.get("update_warning_time", 0L) as Long
        // Returns true when no time is stored or the stored time is old enough. For example, with
        // a stored time T, this is true once the current time reaches T + UPDATE_WARNING_MAX_TIME.
        if (time == 0L || System.currentTimeMillis()-time >= HestiaConfigs.UPDATE_WARNING_MAX_TIME) {
            return true
        }
        return false
    }

    /**
     * Extras from checkBundle are attached only when it returns a non-null bundle.
     */
    private val mToMainRunnable: () -> Unit = {
        val startActivityIntent = Intent(this, MainActivity::class.java)
        val bundle: Bundle? = checkBundle(startActivityIntent)
        if (bundle != null) {
            startActivityIntent.putExtras(bundle)
        }
        this.startActivity(startActivityIntent)
    }

    private fun checkBundle(startActivityIntent: Intent): Bundle? {
        val action = intent.action
        var bundle = intent.extras
        // Non-VIEW launches keep the launching intent's own extras, which may be null.
        if (Intent.ACTION_VIEW == action) {
            val uri = intent.data
            val host: String?
            val dataString = intent.dataString
            // query parameters may carry a credential and are kept out of the log
            LogUtils.i(TAG, "dataString:${dataString?.substringBefore('?')}")
            val scheme = startActivityIntent.scheme
            LogUtils.i(TAG, "scheme:$scheme")
            if (uri != null) {
                // Logs the URI with its query removed, because the query parameters can include a
                // credential.
                LogUtils.i(TAG, "Uri:${uri.buildUpon().clearQuery().build()}")
                host = uri.host
                val path = uri.path
                LogUtils.i(TAG, "host:$host")
                LogUtils.i(TAG, "path:$path")
                // The host match ignores case, and the path only needs to contain the keyword.
                // Because liveview is checked first, a path containing both keywords is treated as
                // type 1.
                if ("com.tutk.kalayapp".equals(host, ignoreCase = true) && path.contains("liveview")) {
                    val deviceUdid = uri.getQueryParameter("deviceUdid")
                    bundle = Bundle()
                    bundle.putString("device_uid", deviceUdid)
                    bundle.putInt("type", 1)
                } else if ("com.tutk.kalayapp".equals(host, ignoreCase = true) && path.contains("add_device")) {
                    val udid = uri.getQueryParameter("deviceUdid")
                    val fwVer = uri.getQueryParameter("fwVer")
                    val displayName = uri.getQueryParameter("displayName")
                    val credential = uri.getQueryParameter("credential")
                    bundle = Bundle()
                    bundle.putInt("type", 2)
                    bundle.putString("udid", udid)
                    bundle.putString("fwVer", fwVer)
                    bundle.putString("displayName", displayName)
                    bundle.putString("credential", credential)
                }
            }
        }
        // A VIEW URI that matches neither pattern leaves the original extras unchanged.
        return bundle
    }

    interface OnGetResourceTagCallback {
        fun onGetResourceTag(tag: String): String
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Consumes the back key, so this screen cannot be left with back.
            KeyEvent.KEYCODE_BACK -> return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
