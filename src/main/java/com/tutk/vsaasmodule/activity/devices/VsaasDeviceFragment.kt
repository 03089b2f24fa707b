/*
 * Devices tab: styles the shared title bar and lists VsaasInstance.devicesList in a RecyclerView
 * through VsaasDeviceAdapter, with the state and info icons shown and the check marks left hidden.
 */
package com.tutk.vsaasmodule.activity.devices

import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasFragment

class VsaasDeviceFragment : VsaasFragment<VsaasContract.IDeviceView, VsaasDevicePresenter>(),
    VsaasContract.IDeviceView {

    private var mDeviceAdapter: VsaasDeviceAdapter? = null

    override fun onLayout(): Int {
        return R.layout.vsaas_fragment_device
    }

    override fun initPresenter(): VsaasDevicePresenter {
        return VsaasDevicePresenter()
    }

    override fun initView() {
        getVsaasBar().tv_title.visibility = View.VISIBLE
        getVsaasBar().tv_title.text = getString(R.string.vsaas_text_devices)
        getVsaasBar().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        getVsaasBar().tv_title.setTextColor(resources.getColor(R.color.vsaas_black))

        // A StaggeredGridLayoutManager with one span lays the rows out as a plain vertical list.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager =
            StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        // context!! throws if the fragment is not attached when initView runs; the adapter
        // receives devicesList as it is returned at this moment.
        mDeviceAdapter = VsaasDeviceAdapter(context!!, VsaasInstance.devicesList)
        mDeviceAdapter!!.mIsShowState = true
        mDeviceAdapter!!.mIsShowInfo = true
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = mDeviceAdapter
    }
}
