/*
 * Caches the views of one certificate-key row so an adapter can bind each row without looking its
 * views up again: a radio button, text views for the key, name, profiles and resource pack, a UDID
 * input with its OK button, and three container views.
 */
package com.tutk.hestia.main.debug

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkTextView

class CertKeyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every lookup runs once when the holder is built; the property types are non-null, so the row
     * layout must contain each of these IDs or construction fails.
     */
    val radioBtn: MaterialRadioButton = itemView.findViewById(R.id.radio_btn)
    val tvCertKey: TkTextView = itemView.findViewById(R.id.tv_cert_key)
    val tvDisplayName: TkTextView = itemView.findViewById(R.id.tv_display_name)
    val tvDeviceProfile: TkTextView = itemView.findViewById(R.id.tv_device_profile)
    val tvUiProfile: TkTextView = itemView.findViewById(R.id.tv_ui_profile)
    val tvResourcePack: TkTextView = itemView.findViewById(R.id.tv_resource_pack)
    val editUdid: EditText = itemView.findViewById(R.id.edit_udid)
    val tvOk: TkTextView = itemView.findViewById(R.id.tv_ok)
    val layoutUiProfile: View = itemView.findViewById(R.id.layout_ui_profile)
    val layoutDeviceProfile: View = itemView.findViewById(R.id.layout_device_profile)
    val layoutResourcePack: View = itemView.findViewById(R.id.layout_resource_pack)

}
