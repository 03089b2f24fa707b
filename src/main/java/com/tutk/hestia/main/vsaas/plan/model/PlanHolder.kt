/*
 * Holds the views of one plan row, found once when the holder is created so that binding code can
 * set them without searching the layout again.
 */
package com.tutk.hestia.main.vsaas.plan.model

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkTextView

/**
 * The fields are declared non-null, so a layout that lacks any of these ids makes construction
 * fail with a NullPointerException.
 */
class PlanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageDeviceType: AppCompatImageView = itemView.findViewById(R.id.image_plan_type)
    var tvPlanType: TkTextView = itemView.findViewById(R.id.tv_plan_type)
    var tvPlanTime: TkTextView = itemView.findViewById(R.id.tv_plan_time)
    var imageNext: AppCompatImageView = itemView.findViewById(R.id.image_next)
    var imagePrevious: AppCompatImageView = itemView.findViewById(R.id.image_previous)
}
