/*
 * Base holder for event rows; it finds the ad container by id at construction and throws if the
 * layout lacks it.
 */
package com.tutk.hestia.advertisement

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R

abstract class EventAdvertisementHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
     val layout_advertisement: ConstraintLayout = itemView.findViewById(R.id.layout_advertisement)!!
}
