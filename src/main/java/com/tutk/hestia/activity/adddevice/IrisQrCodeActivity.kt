/*
 * Pairs a device by QR code. On creation it asks the server for a session, encodes that session
 * with the Wi-Fi name and password from the intent into a QR image, and starts a timeout. After
 * the user ticks the check button and presses next, the screen switches to a waiting layout and
 * asks for the device's secret with that session id, re-sending while the server answers 400. A
 * usable secret cancels the timeout and passes the udid and credential to AddDeviceHelp for
 * binding, unless that udid is already known locally. mScheduledFuture and mCall are shared by the
 * callbacks and onDestroy, and late answers are dropped once either is cancelled or done.
 */
package com.tutk.hestia.activity.adddevice

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.tutk.hestia.api.HestiaApi
import com.tutk.hestia.base.BaseActivity
import com.tutk.hestia.dialog.IrisDialog
import com.tutk.hestia.utils.DensityUtil
import com.tutk.hestia.utils.DeviceUtils
import com.tutk.hestia.utils.LogUtils
import com.tutk.hestia.utils.ThreadPoolUtils
import com.tutk.kalayapp.R
import com.tutk.vsaasmodule.dialog.VsaasDialog
import java.io.IOException
import java.util.concurrent.ScheduledFuture
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

// The base class's TAG is kept for the older Java screens; this screen's own, of the same text.
private const val TAG = "IrisQrCodeActivity"

class IrisQrCodeActivity : BaseActivity() {

    companion object {
        /**
         * 3 * 60 * 1000 = 180000, the delay given to the timeout task scheduled once the session
         * arrives.
         */
        private const val TIME_OUT = 3 * 60 * 1000L         // 3min
    }

    /**
     * Holds only the latest secret request, because each 400 retry replaces it. The timeout and
     * onDestroy cancel whichever request is current.
     */
    private var mCall: Call? = null
    /**
     * Stays null until the session response is parsed, so a secret answer that arrives before then
     * is ignored by the guard in getIrisSecret.
     */
    private var mScheduledFuture: ScheduledFuture<*>? = null

    private var mAddDeviceHelp: AddDeviceHelp? = null

    private var mSsid = ""
    private var mPwd = ""
    /**
     * Set only by the session response. Pressing next earlier sends this initial value, and the
     * answer to that request is dropped because mScheduledFuture is still null.
     */
    private var mSessionId = ""

    private val btn_check by lazy { findViewById<View>(R.id.btn_check) }
    private val btn_next by lazy { findViewById<View>(R.id.btn_next) }
    private val layout_qrcode by lazy { findViewById<View>(R.id.layout_qrcode) }
    private val layout_connect by lazy { findViewById<View>(R.id.layout_connect) }
    private val image_loading by lazy { findViewById<ImageView>(R.id.image_loading) }
    private val image_qr_code by lazy { findViewById<ImageView>(R.id.image_qr_code) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iris_qr_code)

        // Missing extras become empty strings, which are still written into the QR payload.
        mSsid = intent.getStringExtra("iris_ssid") ?: ""
        mPwd = intent.getStringExtra("iris_password") ?: ""

        btn_check.setOnClickListener {
            // Toggles the check button's selected state, and next is enabled exactly while the
            // button is selected.
            btn_check.isSelected = !btn_check.isSelected
            btn_next.isEnabled = btn_check.isSelected
        }

        btn_next.setOnClickListener {
            layout_qrcode.visibility = View.GONE
            layout_connect.visibility = View.VISIBLE

            // request the device udid and credential for this session
            getIrisSecret(mSessionId)
        }

        getIrisSession()
    }

    override fun onDestroy() {
        super.onDestroy()
        image_loading.clearAnimation()
        // Cancelling the timeout stops it from showing a dialog or calling finish after the screen
        // is gone.
        mScheduledFuture?.cancel(true)
        mCall?.cancel()
    }

    private fun getIrisSession() {
        // The spinner rotates at a steady speed while the screen waits, and onDestroy clears it.
        val rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        val lin = LinearInterpolator()
        rotate.interpolator = lin
        image_loading.startAnimation(rotate)
        HestiaApi.getIrisSession(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A failed session request leaves nothing to show, so closing the network dialog
                // ends the screen.
                dismissLoadingDialog()
                showNetWorkDialog(object : VsaasDialog.OnClickListener {
                    override fun onSingleClick(vsaasDialog: VsaasDialog) {
                        finish()
                    }
                })
            }

            override fun onResponse(call: Call, response: Response) {
                dismissLoadingDialog()
                // The body can be read only once, so it is kept here for both the log line and the
                // parse.
                val result = response.body?.string()
                LogUtils.i(TAG, "[getIrisSession]: code = ${response.code} result = $result")
                try {
                    mSessionId = JSONObject(result).getJSONObject("result").getString("sessionId")
                    // Encoding runs on the pool with no delay. The bitmap, sized from 260 dp in
                    // pixels, is handed back to the UI thread because views can only be changed
                    // there.
                    ThreadPoolUtils.schedule({
                        val qrCode = JSONObject()
                        qrCode.put("r", "examplehome")
                        qrCode.put("s", mSessionId)
                        qrCode.put("ss", mSsid)
                        qrCode.put("p", mPwd)
                        qrCode.put("re", "cn")
                        LogUtils.i(TAG, "[getIrisSession]: qrcode session = $mSessionId")
                        val bitmap = QRCodeEncoder.syncEncodeQRCode(qrCode.toString(),
                                DensityUtil.dp2px(this@IrisQrCodeActivity, 260f))
                        runOnUiThread {
                            image_qr_code.setImageBitmap(bitmap)
                        }
                    }, 0)
                    // When the timeout fires, it cancels any pending secret request. The visible
                    // layout then picks the dialog: the waiting layout gets the bind-failed
                    // dialog, and the QR layout gets the tips dialog. Either dialog finishes the
                    // screen.
                    mScheduledFuture = ThreadPoolUtils.schedule({
                        mCall?.cancel()
                        if (layout_connect.visibility == View.VISIBLE) {
                            runOnUiThread {
                                IrisDialog(this@IrisQrCodeActivity).showBindFailedDialog {
                                    finish()
                                }
                            }
                        } else {
                            showSingleDialog(R.string.tips_iris_05, object : VsaasDialog.OnClickListener {
                                override fun onSingleClick(vsaasDialog: VsaasDialog) {
                                    finish()
                                }
                            })
                        }
                    }, TIME_OUT)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // With no listener, the screen stays open after a malformed session reply, and
                    // no timeout has been scheduled.
                    showNetWorkDialog(null)
                }
            }
        })
    }

    private fun getIrisSecret(sessionId: String) {
        mCall = HestiaApi.getIrisSecret(sessionId, object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Only logs, with no retry, so the waiting layout stays up until the timeout
                // fires.
                LogUtils.e(TAG, "[getIrisSecret]: onFailure cause = ${e.cause}")
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body?.string()
                LogUtils.i(TAG, "[getIrisSecret]: code = ${response.code}")
                // Drops the answer if the screen is finishing, the timeout never started or has
                // already ended, or this request was cancelled.
                if (isFinishing || mScheduledFuture == null || mScheduledFuture?.isCancelled == true ||
                    mScheduledFuture?.isDone == true || mCall == null || mCall?.isCanceled() == true) {
                    return
                }

                // A 400 is re-sent at once with the current session id. This repeats until another
                // code arrives or the timeout cancels mCall.
                if (response.code == 400) {
                    // resend the request
                    getIrisSecret(mSessionId)
                } else {
                    // Any code other than 400 ends the timeout first. A body that then fails to
                    // parse leaves only the network dialog, with no timeout still running.
                    mScheduledFuture?.cancel(true)
                    try {
                        val jsonObject = JSONObject(result ?: "")
                        val secretData = jsonObject.getJSONObject("result").getJSONObject("secretData")
                        val credential = secretData.getString("credential")
                        val udid = secretData.getString("udid")
                        // A udid already stored locally means the device was added before, so no
                        // binding is started.
                        if (DeviceUtils.getDeviceInfo(udid) != null) {
                            showSingleDialog(R.string.tips_the_device_already_exists, object : VsaasDialog.OnClickListener {
                                override fun onSingleClick(vsaasDialog: VsaasDialog) {
                                    finish()
                                }
                            })
                            return
                        }
                        LogUtils.i(TAG, "[getIrisSecret]: udid = $udid")
                        // Binding starts with the udid and credential from this response, and a
                        // reported failure shows the same bind-failed dialog as the timeout.
                        mAddDeviceHelp = AddDeviceHelp(this@IrisQrCodeActivity)
                        mAddDeviceHelp?.let { help ->
                            help.binding(udid, credential)
                            help.setBindFailedListener(object : AddDeviceHelp.BindFailedListener {
                                override fun bindFailed() {
                                    runOnUiThread {
                                        IrisDialog(this@IrisQrCodeActivity).showBindFailedDialog {
                                            finish()
                                        }
                                    }
                                }
                            })
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        dismissLoadingDialog()
                        showNetWorkDialog(null)
                    }
                }
            }
        })
    }
}
