/*
 * Base fragment that inflates a shared shell layout, puts the subclass layout into its content
 * frame, then creates and binds the presenter. Setup in onActivityCreated runs in a fixed order:
 * onLayout, initView, initPresenter, handler creation, bind, then initData. User feedback
 * (loading, network error, toasts, permissions) goes to the host activity when it is a
 * VsaasActivity. Otherwise it is queued on a private handler that owns the dialog and toast.
 * onDestroyView unbinds and drops the presenter, clears queued messages and closes any loading
 * dialog.
 */
package com.tutk.vsaasmodule.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.dialog.VsaasDialog
import com.tutk.vsaasmodule.helper.VsaasPermissionHelper
import com.tutk.vsaasmodule.widget.VsaasActionbar

/**
 * The subclass must implement V itself, because it is handed to the presenter with an unchecked
 * cast.
 */
abstract class VsaasFragment<V:IVsaasView,T: VsaasPresenter<V>>: Fragment(),IVsaasView {

    val TAG = this.javaClass.simpleName

    var mPresenter: T? = null

    /**
     * Created in onActivityCreated; the show and dismiss paths dereference it with !!, so calling
     * them earlier throws.
     */
    private var mWeakReferenceHandler:WeakReferenceHandler?= null

    /**
     * Holds the code of the latest runtime request; results carrying any other code are ignored.
     */
    private var mPermissionRequestCode = 0

    abstract fun onLayout():Int

    abstract fun initView()

    abstract fun initPresenter():T

    /**
     * Message codes understood by WeakReferenceHandler.handleMessage.
     */
    companion object {
        private const val HANDLER_SHOW_LOADING = 100
        private const val HANDLER_DISMISS_LOADING = 101
        private const val HANDLER_SHOW_NET_ERROR = 102
        private const val HANDLER_SHOW_TOAST = 103
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The shell layout provides the R.id.content frame and the R.id.vsaasbar action bar used
        // below.
        return inflater.inflate(R.layout.vsaas_activiy_base,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutId = onLayout()
        // The subclass layout is inflated without a parent and appended to the content frame.
        requireView().findViewById<FrameLayout>(R.id.content)!!.addView(layoutInflater.inflate(layoutId,null))
        // initView runs before initPresenter, so mPresenter is still null inside it.
        initView()
        mPresenter = initPresenter()
        mWeakReferenceHandler = WeakReferenceHandler(context!!)
        // V is erased, so this cast is not checked here and a mismatch only fails when the
        // presenter uses the view.
        mPresenter!!.bind(this as V)
        // initData runs after bind, so the presenter can already reach the view and context.
        mPresenter!!.initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.unbind()
        mPresenter = null
        // Pending messages are dropped first so no queued show message can reopen a dialog
        // afterwards.
        mWeakReferenceHandler?.removeCallbacksAndMessages(null)
        // handleMessage is called directly, so the dialog is dismissed at once instead of being
        // queued.
        mWeakReferenceHandler?.handleMessage(Message.obtain(mWeakReferenceHandler, HANDLER_DISMISS_LOADING))
    }

    override fun showLoading(text: String?) {
        // The handler was built on the thread running onActivityCreated, so these calls reach that
        // thread's looper from any caller thread.
        when(activity){
            is VsaasActivity<*,*> -> return (activity as  VsaasActivity<*,*>).showLoading(text)
            else ->{
                val dialogMessage = DialogMessage().apply { textString = text }
                val msg = mWeakReferenceHandler!!.obtainMessage()
                msg.what = HANDLER_SHOW_LOADING
                msg.obj = dialogMessage
                mWeakReferenceHandler!!.sendMessage(msg)
            }
        }
    }

    override fun dismissLoading() {
        when(activity){
            is VsaasActivity<*,*> -> return (activity as  VsaasActivity<*,*>).dismissLoading()
            else ->{
                mWeakReferenceHandler!!.sendEmptyMessage(HANDLER_DISMISS_LOADING)
            }
        }
    }

    override fun showNetWorkError() {
        when(activity){
            is VsaasActivity<*,*> -> return (activity as  VsaasActivity<*,*>).showNetWorkError()
            else ->{
                val msg = mWeakReferenceHandler!!.obtainMessage()
                msg.what = HANDLER_SHOW_NET_ERROR
               mWeakReferenceHandler!!.sendMessage(msg)
            }
        }

    }

    override fun showToast(textId: Int) {
        when(activity){
            is VsaasActivity<*,*> -> return (activity as  VsaasActivity<*,*>).showToast(textId)
            else ->{
                val dialogMessage = DialogMessage().apply { this.textId = textId }
                val msg = mWeakReferenceHandler!!.obtainMessage()
                msg.what = HANDLER_SHOW_TOAST
                msg.obj = dialogMessage
                mWeakReferenceHandler!!.sendMessage(msg)
            }
        }
    }

    override fun showFinishToast(textId: Int) {
        when(activity){
            is VsaasActivity<*,*> -> return (activity as  VsaasActivity<*,*>).showFinishToast(textId)
            else ->{
                // Does nothing once the fragment is detached, because activity is then null.
                activity?.runOnUiThread { Toast.makeText(activity, getString(textId), Toast.LENGTH_SHORT).show() }
            }
        }

    }

    override fun checkPermission(requestCode: Int, vararg permission: String) {
        when(activity){
            is VsaasActivity<*,*> -> return (activity as  VsaasActivity<*,*>).checkPermission(requestCode,*permission)
            else ->{
                if (Build.VERSION.SDK_INT < 23){
                    // The array is filled with 0, which equals PERMISSION_GRANTED, so below API 23
                    // every permission is reported granted.
                    val result = IntArray(permission.size)
                    VsaasPermissionHelper.injectActivity(this,permission.toList(),result,requestCode)
                }else{
                    // Saved so onRequestPermissionsResult can match the answer to this request.
                    mPermissionRequestCode = requestCode
                    // Asked through the fragment, so the result comes back to this fragment.
                    requestPermissions(permission, requestCode)
                }
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the most recent request code is forwarded; an earlier request with another code is
        // dropped.
        if (requestCode == mPermissionRequestCode)
            VsaasPermissionHelper.injectActivity(this, permissions.toList(), grantResults, requestCode)
    }

    private class WeakReferenceHandler(context: Context):VsaasWeakReferenceHandler(context){

        /**
         * One dialog and one toast live per handler and are reused across messages.
         */
        private var mDialog:VsaasDialog?= null
        private var mToast: Toast?= null
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                HANDLER_SHOW_LOADING -> {
                    val dialogMessage = msg.obj as DialogMessage
                    // Built lazily; repeated loading messages reuse the same dialog and only
                    // change its text.
                    if (mDialog == null) mDialog = VsaasDialog(mWeakReference.get()!!)
                    mDialog!!.showLoading(dialogMessage.textString)
                }
                HANDLER_DISMISS_LOADING ->{
                    if (mDialog != null) mDialog?.dismiss()
                    mDialog = null
                }
                HANDLER_SHOW_NET_ERROR ->{
                    // Any loading dialog is closed first, so the network error replaces it.
                    if (mDialog != null) mDialog?.dismiss()
                    mDialog = null
                    mDialog = VsaasDialog(mWeakReference.get()!!).showSingleDialog(R.string.vsaas_text_network_error,
                        R.string.vsaas_text_ok)
                }
                HANDLER_SHOW_TOAST ->{
                    val dialogMsg = msg.obj as DialogMessage
                    // The first toast is created here; later ones reuse it via setText. textId
                    // must be set, or !! throws.
                    if (mToast == null) mToast = Toast.makeText(mWeakReference.get(),mWeakReference.get()!!.getString(dialogMsg.textId!!), Toast.LENGTH_SHORT)
                    else mToast?.setText(mWeakReference.get()!!.getString(dialogMsg.textId!!))
                    mToast!!.show()
                }

            }
        }
    }
    /**
     * Payload for handler messages; loading uses textString and toasts use textId.
     */
    private class DialogMessage {
        var textString:String?= null
        var textId:Int?= null
    }

    fun getVsaasBar():VsaasActionbar {
        // requireView throws if the view is not created yet or is already destroyed.
        return requireView().findViewById<VsaasActionbar>(R.id.vsaasbar)!!
    }
}
