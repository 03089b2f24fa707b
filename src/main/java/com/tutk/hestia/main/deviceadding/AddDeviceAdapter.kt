package com.tutk.hestia.main.deviceadding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R

class AddDeviceAdapter(private val onClickDevice: (Device) -> Unit) : RecyclerView.Adapter<AddDeviceHolder>() {
    val mDevices = ArrayList<Device>()

    override fun getItemCount() = mDevices.size

    fun clear() = mDevices.clear()

    /**
     * Returns true only when the device was appended, so the caller knows whether to notify an
     * insert.
     */
    private fun addDevice(device: Device) = if (!containsDevice(device)) mDevices.add(device) else false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LayoutInflater.from(parent.context).inflate(R.layout.holder_add_device, parent, false).let { view ->
            AddDeviceHolder(view) {
                // it is the holder's adapter position at click time, used to look up the current
                // entry.
                mDevices.getOrNull(it)?.let(onClickDevice)
            }
        }

    override fun onBindViewHolder(holder: AddDeviceHolder, position: Int) {
        val device = mDevices[position]
        holder.name.text = device.name
    }

    /**
     * insert a device record into the ble scan result.
     *
     * @param bleDevice A ble device, not with null.
     */
    fun insertIntoScanResults(bleDevice: Device) {
        // Devices are only appended, so the new row is always at lastIndex.
        if (addDevice(bleDevice)) {
            notifyItemInserted(mDevices.lastIndex)
        }
    }

    /**
     * Returns whether contain the device with a MAC address in [mDevices].
     *
     * @return True means already have a record in mDevices, false otherwise.
     */
    private fun containsDevice(device: Device): Boolean {
        // Entries without a BluetoothDevice have no MAC address to match, so they are never
        // treated as duplicates and are always added.
        if (device.device == null) {
            return false
        }

        for (d in mDevices) {
            if (d.device == null) {
                continue
            }
            if (d.device!!.address == device.device!!.address) {
                return true
            }
        }
        return false
    }
}
