package com.tutk.hestia.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkAdView
import com.tutk.hestia.widget.tk.TkLoadingDialog
import com.tutk.vsaasmodule.dialog.VsaasDialog

/**
 * Host activities are expected to extend BaseActivity; the scheduling helpers cast to it.
 */
abstract class BaseFragment : Fragment() {

    var baseLiveData: BaseLiveData? = null

    lateinit var loadingDialog: TkLoadingDialog
    lateinit var maskDialog: TkLoadingDialog

    /**
     * Same walk as in BaseBindingActivity: only ViewGroups are visited and the walk stops at each
     * TkAdView.
     */
    private fun setAdViewLifecycle(view: View) {
        if (view !is ViewGroup) return
        if (view is TkAdView) {
            view.setLifecycle(lifecycle)
            return
        }
        var child: View? = null
        for (i in 0 until view.childCount) {
            child = view.getChildAt(i)
            if (child is ViewGroup) {
                setAdViewLifecycle(child)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdViewLifecycle(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext is safe here because onCreate runs after the fragment is attached.
        loadingDialog = DialogUnit.createLoadingDialog(requireContext())
        maskDialog = DialogUnit.createMask(requireContext())
    }

    /**
     * Does nothing when the fragment is detached.
     */
    fun runOnUiThread(runnable: Runnable) {
        activity?.runOnUiThread(runnable)
    }

    fun scheduleRunnable(task: Runnable, delay: Long) {
        // A detached fragment silently drops the task, so it is never scheduled.
        if (activity == null) return
        (activity as BaseActivity).scheduleRunnable(task, delay)
    }

    fun removeRunnable(task: Runnable) {
        if (activity == null) return
        (activity as BaseActivity).removeRunnable(task)
    }

    // The older screens' fragments (hestia/activity) extend this class by name and call the helpers below.
    // Hidden from Kotlin: the current screens' own companion TAG constants must stay theirs (a field
    // of the same name here made their TAG reads fail at run time).
    @Deprecated("for the older Java screens", level = DeprecationLevel.HIDDEN)
    @JvmField
    val TAG: String = javaClass.simpleName

    fun showLoadingDialog() = loadingDialog.show()

    fun dismissLoadingDialog() = loadingDialog.dismiss()

    fun showSingleDialog(contentStringId: Int, listener: VsaasDialog.OnClickListener?): VsaasDialog =
        VsaasDialog(requireContext()).setOnClick(listener).showSingleDialog(contentStringId, R.string.vsaas_text_ok)

    fun showNetWorkDialog(listener: VsaasDialog.OnClickListener?) = showSingleDialog(R.string.tips_network_error, listener)

    fun showOkCancelDialog(contentStringId: Int, listener: VsaasDialog.OnClickListener?): VsaasDialog =
        VsaasDialog(requireContext()).setOnClick(listener).showOkCancelDialog(contentStringId, R.string.vsaas_text_cancel, R.string.vsaas_text_ok)

    /** A new intent for the host activity, offered to each of its pages. */
    open fun onNewIntent(intent: Intent) {}

    /** The page's views are to be laid out again. */
    open fun onUpdateView() {}

    fun showToast(textId: Int) = runOnUiThread { Toast.makeText(requireContext(), textId, Toast.LENGTH_SHORT).show() }

}
