/*
 * Shows a device list with advertisement rows mixed in (through AdvertisementAdapter) and tracks
 * which devices are selected for a plan in a map keyed by udid. The map is filled by
 * updateBindDevice, toggled by row taps after the check-change listener approves, and read back
 * through getBindDevice. The three mIsShow flags only shape how a row is drawn.
 */
package com.tutk.hestia.main.vsaas.plan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tutk.cloud.vsaas.plan.model.Device
import com.tutk.hausetopia.android.R
import com.tutk.hestia.advertisement.AdvertisementAdapter
import com.tutk.hestia.advertisement.AdvertisementHolder
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.widget.tk.TkImageButton
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView

class VsaasDeviceBindToPlanAdapter(var context: Context, var mList: List<DeviceManager>) : AdvertisementAdapter<VsaasDeviceBindToPlanAdapter.WowDeviceHolder>(mList) {
    /**
     * These flags are read only when a row is bound, so changing one shows up after the rows are
     * redrawn.
     */
    var mIsShowInfo = false

    var mIsShowState = false

    var mIsShowCheck: Boolean = false

    /**
     * Keyed by udid string; mutableMapOf keeps insertion order, so getBindDevice returns devices
     * in the order they were seeded or tapped.
     */
    private val _bindDevice = mutableMapOf<String, Device>()

    /**
     * Replaces the whole selection, not merges it, then redraws every row so the check marks match
     * the new set.
     */
    fun updateBindDevice(bindDevice: List<Device>) {
        _bindDevice.clear()
        bindDevice.forEach {
            _bindDevice[it.udid] = it
        }
        notifyDataSetChanged()
    }

    fun getBindDevice(): List<Device> {
        return _bindDevice.entries.map { it.value }.toList()
    }

    /**
     * Receives the adapter position and the requested checked state; only a true return lets the
     * tap change the selection.
     */
    private var onItemCheckChangeListener: ((Int, Boolean) -> Boolean)? = null

    fun setOnItemCheckChangeListener(listener: (Int, Boolean) -> Boolean) {
        onItemCheckChangeListener = listener
    }

    override fun onCreateAdvertisementHolder(parent: ViewGroup, viewType: Int): WowDeviceHolder {
        return WowDeviceHolder(LayoutInflater.from(context).inflate(R.layout.vsaas_holder_device_advertisment, parent, false))
    }

    override fun onCreateNormalHolder(parent: ViewGroup, viewType: Int): WowDeviceHolder {
        return WowDeviceHolder(LayoutInflater.from(context).inflate(R.layout.vsaas_holder_device_list, parent, false))
    }

    override fun onBindNormalHolder(holder: WowDeviceHolder, position: Int) {
        // The position counts advertisement rows, so it is mapped to an index into mList before
        // lookup.
        val device = mList[getNonAdListPosition(position)]

        holder.itemView.setOnClickListener {
            // Rows look up by udid.savingKey while updateBindDevice keys by Device.udid, so a
            // seeded device shows as checked only when those strings are equal.
            if (_bindDevice[device.udid.savingKey] == null) {
                // With no listener set, invoke yields null, which is never true, so taps cannot
                // change the selection.
                if (onItemCheckChangeListener?.invoke(position, true) == true) {
                    _bindDevice[device.udid.savingKey] = Device(device.displayName, device.udid.savingKey)
                }
            } else {
                if (onItemCheckChangeListener?.invoke(position, false) == true) {
                    _bindDevice.remove(device.udid.savingKey)
                }
            }
            // Runs even when the listener refused, redrawing the row from the unchanged map.
            notifyItemChanged(position)


        }

        holder.imageState?.visibility = if (mIsShowState) View.VISIBLE else View.INVISIBLE
        // INVISIBLE rather than GONE keeps the row layout the same whether checked or not.
        holder.imageCheck?.visibility = if (_bindDevice[device.udid.savingKey] == null) View.INVISIBLE else View.VISIBLE
        holder.btnInfo?.visibility = if (mIsShowInfo) View.VISIBLE else View.INVISIBLE
        holder.tvDeviceName?.text = device.displayName
    }


    /**
     * Used for both advertisement and device rows, so these views may be null and are reached with
     * safe calls.
     */
    inner class WowDeviceHolder(itemView: View) : AdvertisementHolder(itemView) {

        var tvDeviceName = itemView.findViewById<TkTextView>(R.id.tv_device_name)
        var imageState = itemView.findViewById<TkImageView>(R.id.image_state)
        var btnInfo = itemView.findViewById<TkImageButton>(R.id.btn_info)
        var imageCheck = itemView.findViewById<TkImageView>(R.id.image_check)
    }
}
