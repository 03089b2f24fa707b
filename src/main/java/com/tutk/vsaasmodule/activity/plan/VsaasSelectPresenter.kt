/*
 * Brings the activated plan's device bindings in line with the user's checkboxes. initData
 * registers a VsaasInstance listener and records in mMap whether each device's udid is a key of
 * the activated plan's devices. It also sets isCheck to match that record. resetContract compares
 * isCheck with mMap, sends one bind or unbind request for each changed device, and counts the
 * responses under mLock. After the last response it refreshes the contract list. The listener then
 * dismisses loading and tells the view to finish. unbind removes the listener.
 */
package com.tutk.vsaasmodule.activity.plan

import android.util.ArrayMap

import com.tutk.vsaasmodule.api.BindingContractParameters
import com.tutk.vsaasmodule.api.UnBindingContractParameters
import com.tutk.vsaasmodule.api.VsaasApi
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasPresenter
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class VsaasSelectPresenter : VsaasPresenter<VsaasContract.ISelectView>() {

    /**
     * Maps each udid to whether it was bound when initData ran. resetContract uses !! on every
     * lookup, so a device added to devicesList after initData would throw.
     */
    private val mMap = ArrayMap<String, Boolean>()
    /**
     * Holds the number of requests expected, which is the number of changed devices.
     */
    private var mContractCount: Int = 0
    private var mContractResponseCount: Int = 0
    /**
     * OkHttp runs async callbacks on its dispatcher threads. This lock makes each increment and
     * completion check happen as one step.
     */
    private val mLock = Any()

    override fun initData() {
        VsaasInstance.addListener(mVsaasListener)
        val mList = VsaasInstance.devicesList
        // Every device starts unchecked, so any device not found in the plan stays false.
        mList.forEach {
            it.isCheck = false
            mMap[it.udid] = false
        }
        val item = VsaasInstance.getActivatedPlan()
        // If there is no activated plan, every device stays unchecked. If udids repeat,
        // firstOrNull marks only the first match.
        item?.devices?.entries?.forEach { j ->
            val obj = mList.firstOrNull {
                it.udid == j.key
            }
            if (obj != null) {
                obj.isCheck = true
                mMap[obj.udid] = true
            }
        }
    }

    override fun unbind() {
        super.unbind()
        VsaasInstance.removeListener(mVsaasListener)
    }

    fun resetContract() {
        // The counters are reset so that a repeated press starts a new round.
        mContractCount = 0
        mContractResponseCount = 0
        VsaasLogUtils.i(
            TAG,
            "resetContract PlanList().size " + VsaasInstance.planList.size
                    + "  ,  apiGetContractListResult:" + VsaasInstance.apiGetContractListResult()
        )
        if (VsaasInstance.planList.isEmpty()) {
            // Only apiGetContractListResult decides this branch. When it is not 1, getContractList
            // sees 0 == 0 and fetches the list at once, and the listener finishes the screen.
            if (VsaasInstance.apiGetContractListResult() != 1) {
                getContractList()
            } else {
                getView()?.saveSuccess()
            }
            return
        }

        getView()?.showLoading(null)
        val mList = VsaasInstance.devicesList
        // Only a changed device is counted. Example: A is checked now but false in mMap (bind), B
        // is unchecked but true (unbind), C is unchanged, so mContractCount is 2.
        mList.forEach {
            if (it.isCheck and mMap[it.udid]!!.not()) {
                mContractCount++
            }
            if ((it.isCheck.not()) and mMap[it.udid]!!) {
                mContractCount++
            }
        }
        VsaasLogUtils.i(TAG, "resetContract  mContractCount: $mContractCount")
        if (mContractCount == 0) {
            getView()?.dismissLoading()
            getView()?.saveSuccess()
            return
        }
        // Without an activated plan there is no pk, so the screen finishes without sending any
        // request.
        val item = VsaasInstance.getActivatedPlan()
        if (item == null) {
            getView()?.dismissLoading()
            getView()?.saveSuccess()
            return
        }

        // The total is fixed in the first pass, before any request goes out, so an early callback
        // cannot see a partial count. The same conditions here send exactly mContractCount
        // requests.
        mList.forEach {
            if (it.isCheck and mMap[it.udid]!!.not()) {
                val parameters = BindingContractParameters(item.pk, it.udid)
                // A failure and a response both count as finished. The response body is only
                // logged.
                VsaasApi.bindingContract(parameters, object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        VsaasLogUtils.e(TAG, "bindingContract onFailure $e")
                        synchronized(mLock) {
                            mContractResponseCount++
                            getContractList()
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // A null body is logged as an empty string.
                        val string = response.body?.string() ?: ""
                        VsaasLogUtils.i(TAG, "bindingContract result $string")
                        synchronized(mLock) {
                            mContractResponseCount++
                            getContractList()
                        }
                    }
                })
            }
            if ((it.isCheck.not()) and mMap[it.udid]!!) {
                val parameters = UnBindingContractParameters(it.udid)
                VsaasApi.unbindingContract(parameters, object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        VsaasLogUtils.e(TAG, "unbindingContract onFailure $e")
                        synchronized(mLock) {
                            mContractResponseCount++
                            getContractList()
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val string = response.body?.string() ?: ""
                        VsaasLogUtils.i(TAG, "unbindingContract result $string")
                        synchronized(mLock) {
                            mContractResponseCount++
                            getContractList()
                        }
                    }
                })
            }
        }
    }

    /**
     * Continues only when every expected response has arrived. With 2 requests, the first callback
     * sees 1 != 2 and returns, and the second sees 2 == 2 and calls apiGetContractList.
     */
    private fun getContractList() {
        VsaasLogUtils.i(
            TAG,
            " mContractResponseCount = $mContractResponseCount mContractCount = $mContractCount"
        )
        if (mContractResponseCount != mContractCount) {
            return
        }
        VsaasInstance.apiGetContractList()
    }

    /**
     * Success and failure both end the screen in the same way.
     */
    private val mVsaasListener: VsaasInstance.VsaasListener = object : VsaasInstance.VsaasListener() {
        override fun onGetContractListSuccess() {
            getView()?.dismissLoading()
            getView()?.saveSuccess()
        }

        override fun onGetContractListFailed() {
            super.onGetContractListFailed()
            getView()?.dismissLoading()
            getView()?.saveSuccess()
        }
    }

}
