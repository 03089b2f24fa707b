/*
 * Shows a list of devices as rows that display each device's nickname. Callers pass devices to
 * setData, which replaces the adapter's list and asks for a full rebind. RecyclerView then
 * inflates rows through onCreateViewHolder and fills them through onBindViewHolder.
 */
package com.tutk.hestia.main.vsaas.plan.model

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.cloud.vsaas.plan.model.Device
import com.tutk.hausetopia.android.R

class WowDeviceAdapter(var context: Context) : RecyclerView.Adapter<WowDeviceHolder>() {

    /**
     * Holds the adapter's own copy of the list, so later changes to the caller's list are not
     * shown until setData runs again.
     */
    private val data = ArrayList<Device>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WowDeviceHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.vsaas_holder_plan_device, parent, false)
        return WowDeviceHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: WowDeviceHolder, position: Int) {
        val text = data[position].nickName
        holder.tvDeviceName.text = text
        // Long nicknames are cut at the end with an ellipsis.
        holder.tvDeviceName.ellipsize = TextUtils.TruncateAt.END
    }

    fun setData(devices: List<Device>) {
        data.clear()
        data.addAll(devices)
        notifyDataSetChanged()
    }
}
