/*
 * Base activity that pairs a screen with its presenter. onCreate inflates the subclass layout into
 * the shared frame, calls initView, creates the message handler, binds the presenter and finally
 * calls initData. Loading, network-error and toast requests become messages on that handler, which
 * owns the single dialog and toast. onDestroy unbinds the presenter and drops the handler, so the
 * show and dismiss methods must only run between onCreate and onDestroy. Permission results go to
 * VsaasPermissionHelper either at once on old platforms or after the system prompt.
 */
package com.tutk.vsaasmodule.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.dialog.VsaasDialog
import com.tutk.vsaasmodule.helper.VsaasPermissionHelper
import com.tutk.vsaasmodule.widget.VsaasActionbar

abstract class VsaasActivity<V : IVsaasView, T : VsaasPresenter<V>> : AppCompatActivity(), IVsaasView {

    val TAG: String = javaClass.simpleName
    private var mWeakReferenceHandler: WeakReferenceHandler? = null
    var mPresenter: T? = null
    private var mPermissionRequestCode: Int = 0

    companion object {
        private const val HANDLER_SHOW_LOADING = 100
        private const val HANDLER_DISMISS_LOADING = 101
        private const val HANDLER_SHOW_NET_ERROR = 102
        private const val HANDLER_SHOW_TOAST = 103
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vsaas_activiy_base)

        var contentView = layoutInflater.inflate(onLayout(), null)
        // The subclass layout lives inside the base layout's content frame, below the shared
        // action bar.
        findViewById<FrameLayout>(R.id.content)!!.addView(contentView)

        // 初始化以及輔助對象
        initView()
        // The handler must exist before the presenter is bound, because initData may already call
        // showLoading or showToast.
        mWeakReferenceHandler = WeakReferenceHandler(this)
        mPresenter = initPresenter()
        // This is an unchecked cast, so every subclass must implement its own view type V.
        mPresenter!!.bind(this as V)
        mPresenter!!.initData()

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unbind()
        mPresenter = null
        mWeakReferenceHandler = null
    }

    protected fun getVsaasBar(): VsaasActionbar {
        return findViewById(R.id.vsaasbar)!!
    }

    /**
     * 設定布局
     */
    abstract fun onLayout() : Int

    /**
     * activity 對象初始化
     */
    abstract fun initPresenter() : T

    /**
     * 初始化 view
     */
    abstract fun initView()

    /**
     * Only textString is set, and the handler passes it to the loading dialog.
     */
    override fun showLoading(text: String?) {
        var dialogMessage = DialogMessage()
        dialogMessage.textString = text
        var message = mWeakReferenceHandler!!.obtainMessage()
        message.what = HANDLER_SHOW_LOADING
        message.obj = dialogMessage
        mWeakReferenceHandler!!.sendMessage(message)
    }

    override fun dismissLoading() {
        mWeakReferenceHandler!!.sendEmptyMessage(HANDLER_DISMISS_LOADING)
    }

    override fun showNetWorkError() {
        var message = mWeakReferenceHandler!!.obtainMessage()
        message.what = HANDLER_SHOW_NET_ERROR
        mWeakReferenceHandler!!.sendMessage(message)
    }

    override fun showToast(textId: Int) {
        var dialogMessage = DialogMessage()
        dialogMessage.textId = textId
        var message = mWeakReferenceHandler!!.obtainMessage()
        message.what = HANDLER_SHOW_TOAST
        message.obj  = dialogMessage
        mWeakReferenceHandler!!.sendMessage(message)
    }

    /**
     * This goes straight to the UI thread with a new Toast each time, rather than reusing the
     * handler's shared toast as showToast does.
     */
    override fun showFinishToast(textId: Int) {
        runOnUiThread{
            Toast.makeText(this@VsaasActivity, getString(textId), Toast.LENGTH_SHORT).show()
        }
    }



    override fun checkPermission(requestCode: Int, vararg permission: String) {
        // Before API 23 permissions are granted at install, so results go out at once with a
        // zero-filled array, and zero equals PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            val grantResults = IntArray(permission.size)
            VsaasPermissionHelper.injectActivity(this, permission.toList(), grantResults, requestCode)
        }else{
            // The code is remembered so that only the result of the latest request is forwarded.
            mPermissionRequestCode = requestCode
            ActivityCompat.requestPermissions(this, permission, requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == mPermissionRequestCode)
            VsaasPermissionHelper.injectActivity(this, permissions.toList(), grantResults, requestCode)
    }

    /**
     * Carries either a string resource id for toasts or literal text for the loading dialog.
     */
    private class DialogMessage {
        var textId: Int? = null
        var textString: String? = null
    }

    private class WeakReferenceHandler(context: Context) :
        VsaasWeakReferenceHandler(context) {

        /**
         * One dialog is shared by loading and network-error messages, and it is cleared on dismiss
         * so the next show builds a fresh one.
         */
        private var mDialog: VsaasDialog? = null
        private var mToast: Toast? = null

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                HANDLER_SHOW_LOADING -> {
                    var data = msg .obj as DialogMessage
                    // get() must still return the activity here, otherwise the double-bang throws.
                    if (mDialog == null) mDialog = VsaasDialog(mWeakReference.get()!!)
                    mDialog?.showLoading(data.textString)
                }

                HANDLER_DISMISS_LOADING -> {
                    mDialog?.dismiss()
                    mDialog = null
                }

                // Any loading dialog is replaced by a one-button error dialog, and the result of
                // showSingleDialog is kept so a later dismissLoading closes it.
                HANDLER_SHOW_NET_ERROR -> {
                    mDialog?.dismiss()
                    mDialog = null
                    mDialog = VsaasDialog(mWeakReference.get()!!)
                        .showSingleDialog(R.string.vsaas_text_network_error, R.string.vsaas_text_ok)
                }

                HANDLER_SHOW_TOAST -> {
                    var data = msg .obj as DialogMessage
                    // The toast is created once and then only gets its text changed, so quick
                    // repeated toasts update one toast instead of stacking.
                    if (null == mToast){
                        mToast = Toast.makeText(
                            mWeakReference.get(), mWeakReference.get()!!.getString(data.textId!!), Toast.LENGTH_SHORT)
                    }else{
                        mToast!!.setText(mWeakReference.get()!!.getString(data.textId!!))
                    }
                    mToast?.show()

                }
            }
        }

    }

}
