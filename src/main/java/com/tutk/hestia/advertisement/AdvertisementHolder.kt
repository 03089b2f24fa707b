/*
 * Base holder for rows that can show an advertisement; it looks up the ad container and TkAdView
 * once, when the holder is built.
 */
package com.tutk.hestia.advertisement

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkAdView

abstract class AdvertisementHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
     /**
      * The !! makes construction throw if the inflated layout lacks these ids.
      */
     val layout_advertisement: ConstraintLayout = itemView.findViewById(R.id.layout_advertisement)!!
     val image_view_advertisement: TkAdView = itemView.findViewById(R.id.image)!!
}
