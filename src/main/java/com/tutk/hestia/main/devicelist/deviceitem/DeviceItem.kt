/*
 * Wraps one device row's view and exposes its child widgets by id. Every getter calls findViewById
 * again on each read instead of caching the result, and its non-null assertion throws if the
 * layout lacks that id.
 */
package com.tutk.hestia.main.devicelist.deviceitem

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkImageButton
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.TkView

class DeviceItem(private val view: View) {
    /**
     * Reading the same getter several times walks the view tree each time, so hold the result in a
     * local when reusing it.
     */
    val imageState: ImageView
        get() = view.findViewById<ImageView>(R.id.imageState)!!
    val tvState: TextView
        get() = view.findViewById<TextView>(R.id.tv_state)!!
    val btnDelete: TkImageButton
        get() = view.findViewById<TkImageButton>(R.id.btn_delete)!!

    val btnNebulaLink: TkImageButton
        get() = view.findViewById<TkImageButton>(R.id.nebula_link)!!

    val btnChangeName: TkImageButton
        get() = view.findViewById<TkImageButton>(R.id.btn_change_name)!!

    val loading: ProgressBar
        get() = view.findViewById<ProgressBar>(R.id.loading_progress)!!

    /**
     * This id comes from Glide's R class, not the app's, so the row layout must contain a view
     * with that id.
     */
    val content: View
        get() = view.findViewById<View>(com.bumptech.glide.R.id.content)!!

    val tvUIProfileVersion: TkTextView
        get() = view.findViewById<TkTextView>(R.id.tv_uiprofile_version)!!

    val debugImage: ImageView
        get() = view.findViewById<ImageView>(R.id.img_debug)!!

    val themeLayout: FrameLayout
        get() = view.findViewById<FrameLayout>(R.id.theme_layout)!!

    val newDeviceTag: TkView
        get() = view.findViewById<TkView>(R.id.new_device_tag)!!
}
