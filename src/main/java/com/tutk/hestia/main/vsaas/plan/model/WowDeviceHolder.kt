/*
 * Keeps the name text view of one device row, looked up once for each holder and filled by the
 * device adapter.
 */
package com.tutk.hestia.main.vsaas.plan.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkTextView

class WowDeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvDeviceName: TkTextView = itemView.findViewById(R.id.tv_device_name)
}
