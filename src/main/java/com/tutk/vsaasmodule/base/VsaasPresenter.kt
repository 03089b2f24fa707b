/*
 * Base presenter that holds its view and context only through weak references and runs background
 * work through VsaasThreadHelper. bind must come before unbind or getContext. Each scheduled
 * task's future is kept in a map keyed by the runnable's hashCode, so removeRunnable can cancel
 * one task. unbind cancels every tracked task.
 */
package com.tutk.vsaasmodule.base

import android.app.Activity
import android.content.Context
import android.util.ArrayMap
import androidx.fragment.app.Fragment
import com.tutk.vsaasmodule.helper.VsaasThreadHelper
import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledFuture

abstract class VsaasPresenter<T: IVsaasView>:IVsaasPresenter {

    private var mContextWeakReference:WeakReference<Context?>?= null

    private var mViewWeakReference:WeakReference<T>?= null

    val TAG = this.javaClass.simpleName

    fun bind(view: T){
        mViewWeakReference = WeakReference(view)
        when(view){
            is Activity-> mContextWeakReference = WeakReference(view as Context?)
            is Fragment -> mContextWeakReference = WeakReference(view.context)
        }
    }

    /**
     * Scheduling the same runnable again overwrites its entry, so only the latest future stays
     * tracked.
     */
    private val mMap = ArrayMap<Int, ScheduledFuture<*>>(1)

    open fun unbind(){
        // Both references are dereferenced with !!, so bind must have run first.
        mViewWeakReference!!.clear()
        mContextWeakReference!!.clear()
        val size = mMap.size
        for (i in 0 until size){
            mMap.valueAt(i).let {
                if (it==null || !it.isDone)
                    it.cancel(true)
            }
        }
        mMap.clear()
    }

    fun isBindView() = mViewWeakReference?.get() != null

    /**
     * Throws if unbound or if the context has been collected.
     */
    fun getContext():Context = mContextWeakReference?.get()!!

    fun getView():T? = mViewWeakReference?.get()

    fun runOnUiThread(block: () -> Unit) {
        val t = getView()
        // The block is dropped with a log line when the view is gone, the fragment is detached, or
        // the view is not UI.
        if (t == null){
            VsaasLogUtils.e(TAG,"runOnUIThread error! t == null!")
            return
        }
        when(t)
        {
            is Activity -> t.runOnUiThread { block() }
            is Fragment -> {
                val activity = t.activity
                if (activity == null) {
                    VsaasLogUtils.e(TAG, "runOnUIThread error! activity == null!")
                    return
                }
                activity.runOnUiThread { block() }
            }
            else -> VsaasLogUtils.e(TAG, "runOnUIThread error! t not instance by UI!")
        }
    }

    fun scheduleRunnable(runnable: Runnable,delayTime: Long){
        val schedule = VsaasThreadHelper.schedule(runnable,delayTime)
        mMap[runnable.hashCode()] = schedule
    }

    fun scheduleRunnable(runnable: Runnable){
        scheduleRunnable(runnable,0)
    }

    fun removeRunnable(task:Runnable){
        val future = mMap[task.hashCode()]
        // Cancels with interruption before removing the entry.
        if (future != null) future.cancel(true)
        mMap.remove(task.hashCode())
    }
}
