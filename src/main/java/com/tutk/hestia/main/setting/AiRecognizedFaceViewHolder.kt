/*
 * Caches one face row's image and name views. It also gives ItemMenu the row's context, a
 * long-press hook and the image's on-screen rectangle, which ItemMenu uses to place its copy of
 * the row.
 */
package com.tutk.hestia.main.setting

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView

internal class AiRecognizedFaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val image: TkImageView = itemView.findViewById(R.id.ai_image)

    val name: TkTextView = itemView.findViewById(R.id.ai_name)

    var oldName : TkTextView = name

    val context: Context = itemView.context

    fun setOnLongClickListener(listener: View.OnLongClickListener) {
        itemView.setOnLongClickListener(listener)
    }

    /**
     * Fills rect with the image's visible area in screen coordinates and returns false when none
     * of it is visible.
     */
    fun getImageGlobalVisibleRect(rect: Rect) = image.getGlobalVisibleRect(rect)
}
