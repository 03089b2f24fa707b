/*
 * Shows a QR code built from the SSID and password passed in the launching intent, then reports
 * how binding a device went and lets the user name it. onCreate reads the extras, sets up the
 * views and LiveData observers, and then calls the view model's start. A bind success opens a name
 * dialog whose input goes to updateDeviceName. Whether or not the rename succeeds, the user can
 * leave with RESULT_OK and the new device's UDID, while bind failures end with RESULT_CANCELED.
 */
package com.tutk.hestia.main.deviceadding.iris

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityIrisQrCodeBinding
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.setClickablePhrase
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "AddDevice - Iris.QRCode Page")
@AndroidEntryPoint
class IrisQrCodeActivity : Hilt_IrisQrCodeActivity<ActivityIrisQrCodeBinding, IrisQrCodeViewModel>() {
    private var mSsid = ""
    private var mPwd = ""

    override val viewModel: IrisQrCodeViewModel by viewModels()
    override val bindingInflater: (LayoutInflater) -> ActivityIrisQrCodeBinding
        get() = ActivityIrisQrCodeBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings. They must be read before initView, which puts the
        // SSID into the tip text, and before start receives them.
        mSsid = intent.getStringExtra(KEY_IRIS_SSID) ?: ""
        mPwd = intent.getStringExtra(KEY_IRIS_PASSWORD) ?: ""

        initView()
        bindData()

        viewModel.start(mSsid, mPwd)
    }

    private fun initActionBar() {
        binding.actionBar.apply {
            btnLeft.setImageResource(R.drawable.btn_back1_n)
            btnLeft.visibility = View.VISIBLE
            btnLeft.setOnSlowClickListener {
                finish()
            }
        }
    }

    private fun initView() {
        initActionBar()
        val clickPhrase = getString(R.string.here)
        // The format string gets the SSID and the "here" phrase. Tapping that phrase closes the
        // screen, just like the back button.
        binding.tvTips02.setClickablePhrase(
            String.format(getString(R.string.tips_iris_04), mSsid, clickPhrase),
            phraseColor = getColor(R.color.color_primary),
            clickablePhrases = *arrayOf(
                Pair(
                    first = clickPhrase,
                    second = View.OnClickListener { finish() }
                )
            )
        )
    }

    private fun bindData() {
        // The view model drives the shared loading dialog: true shows it and false dismisses it.
        viewModel.onLoadEvent.observe(this) { showLoading ->
            if (showLoading) loadingDialog.show() else loadingDialog.dismiss()
        }
        viewModel.onFailedMessage.observe(this) { msgResId ->
            bindFailed(msgResId)
        }
        viewModel.onNetworkFailed.observe(this) {
            showNetworkDialog {}
        }

        // After the user confirms an expired QR code, the screen finishes with no result set.
        viewModel.onQRCodeExpired.observe(this){
            DialogUnit.createOkDialog(this, getString(R.string.tips_iris_06)){
                finish()
            }.show()
        }

        viewModel.qrcode.observe(this) { bitmap ->
            binding.imageQrCode.setImageBitmap(bitmap)
        }

        // When first is true, second is offered as the default device name. When false, the
        // generic failure dialog ends the screen, and second is only shown as raw text in debug
        // mode.
        viewModel.onBindSuccess.observe(this) { binding ->
            if (binding.first) {
                showChangeDeviceNameDialog(binding.second)
            } else {
                bindFailed(R.string.tips_add_device_failed)

                if (viewModel.isDebugMode) {
                    DialogUnit.createOkDialog(this, binding.second, null).show()
                }
            }
        }

        // A failed rename still lets the user leave with success through "later", or retry with
        // the saved name.
        viewModel.onUpdateDeviceSuccess.observe(this) { success ->
            if (success)
                quitSuccess(UDID(viewModel.deviceUdid))
            else
                showUpdateDeviceNameFailedDialog()
        }
    }

    /**
     * Holds the last name sent to updateDeviceName, so the "try again" button resends exactly that
     * name.
     */
    private var savingDeviceName = ""
    private fun showUpdateDeviceNameFailedDialog() {
        val title = getString(R.string.dialog_update_device_name_failed)
        val btn1Msg = getString(R.string.dialog_later)
        val btn2Msg = getString(R.string.dialog_try_again)
        DialogUnit.create2ButtonsDialog(
            context = this,
            title = null,
            content = title,
            leftButtonLabel = btn1Msg,
            rightButtonLabel = btn2Msg,
            whenClickedLeftButton = {
                quitSuccess(UDID(viewModel.deviceUdid))
            },
            whenClickedRightButton = {
                viewModel.updateDeviceName(savingDeviceName)
            }
        ).show()
    }

    private fun showChangeDeviceNameDialog(currentUdid: String) {
        val title = getString(R.string.tips_setting_device_name)
        val okMsg = getString(R.string.ok)
        // The dialog's initial text is the suggested name taken from the bind result.
        DialogUnit.createEditDialog(this, title, okMsg, null, currentUdid, whenClickedButton1 = { inputName ->
            // An empty input keeps the suggested name
            val name = inputName.ifEmpty { currentUdid }
            savingDeviceName = name
            viewModel.updateDeviceName(name)
        }).show()
    }

    /**
     * The screen closes with RESULT_CANCELED only once the user taps OK, not when the dialog
     * appears.
     */
    private fun bindFailed(resId: Int) {
        val text = getString(resId)
        DialogUnit.createOkDialog(this, text) {
            setResult(RESULT_CANCELED)
            finish()
        }.show()
    }

    /**
     * Hands the new device's UDID and the view model's support flag back to the caller before
     * closing.
     */
    private fun quitSuccess(udid: UDID) {
        val resultIntent = Intent()
        resultIntent.putExtra("newDevice", udid)
        resultIntent.putExtra("surpport_cloud ", viewModel.isSupportVsaas)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    companion object{
        private const val TAG = "IrisQrCodeActivity"

        private const val KEY_IRIS_SSID = "iris_ssid"
        private const val KEY_IRIS_PASSWORD = "iris_password"

        /**
         * The extras written here are the same keys onCreate reads back, so callers should launch
         * the screen through this method.
         */
        fun newIntent(context: Context, ssid:String, password:String) =
            Intent(context, IrisQrCodeActivity::class.java).apply {
                putExtra(KEY_IRIS_SSID, ssid)
                putExtra(KEY_IRIS_PASSWORD, password)
            }
    }
}
