/*
 * Shows a checkable list of the shared devices so the user can choose which ones belong to the
 * activated plan, and returns the choice to the calling activity. Pressing the right bar button
 * hands the work to VsaasSelectPresenter.resetContract. The presenter compares each device's
 * isCheck with its own snapshot, sends the requests, and then calls back into saveSuccess. The
 * left bar button calls saveSuccess directly. Either path resets the plan index and finishes with
 * RESULT_OK.
 */
package com.tutk.vsaasmodule.activity.plan

import android.app.Activity
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.activity.devices.VsaasDeviceAdapter
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.VsaasActivity
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.widget.VsaasView

class VsaasSelectActivity : VsaasActivity<VsaasContract.ISelectView, VsaasSelectPresenter>(),
    VsaasContract.ISelectView {

    private lateinit var mDeviceAdapter: VsaasDeviceAdapter

    override fun onLayout(): Int {
        return R.layout.vsaas_activity_select
    }

    override fun initPresenter(): VsaasSelectPresenter {
        return VsaasSelectPresenter()
    }

    override fun initView() {
        getVsaasBar().tv_title.visibility = View.VISIBLE
        getVsaasBar().tv_title.text = getString(R.string.vsaas_text_select_device)
        getVsaasBar().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
        getVsaasBar().tv_title.setTextColor(resources.getColor(R.color.vsaas_black))

        val lineView = findViewById<VsaasView>(R.id.line)!!
        lineView.visibility = View.VISIBLE

        getVsaasBar().tv_right.visibility = View.VISIBLE
        getVsaasBar().tv_right.text = getString(R.string.vsaas_text_save)
        getVsaasBar().tv_right.setTextColor(
            ColorStateList.valueOf(
                resources.getColor(
                    R.color.vsaas_selector_main_black
                )
            )
        )
        // saveSuccess runs only after the presenter has finished its work, which is at once when
        // nothing changed or after the contract list is refreshed.
        getVsaasBar().tv_right.setOnClickListener {
            mPresenter!!.resetContract()
        }
        getVsaasBar().tv_left.visibility = View.VISIBLE
        getVsaasBar().tv_left.text = getString(R.string.vsaas_text_cancel)
        getVsaasBar().tv_left.setTextColor(
            ColorStateList.valueOf(
                resources.getColor(
                    R.color.vsaas_selector_main_black
                )
            )
        )
        // Skips the presenter, so no bind or unbind request is sent. The activity still finishes
        // with the same result code as a save.
        getVsaasBar().tv_left.setOnClickListener {
            saveSuccess()
        }

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)!!
        // A staggered grid with one span works as a plain vertical list.
        recyclerView.layoutManager =
            StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        // The adapter gets the shared VsaasInstance.devicesList, whose isCheck flags the presenter
        // sets and later reads.
        mDeviceAdapter = VsaasDeviceAdapter(this, VsaasInstance.devicesList)
        mDeviceAdapter.mIsShowCheck = true
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = mDeviceAdapter
    }


    /**
     * Called both by the cancel button and by the presenter. It resets VsaasInstance.mPlanIndex to
     * 0 before returning RESULT_OK.
     */
    override fun saveSuccess() {
        VsaasInstance.mPlanIndex = 0
        setResult(Activity.RESULT_OK)
        finish()
    }

}
