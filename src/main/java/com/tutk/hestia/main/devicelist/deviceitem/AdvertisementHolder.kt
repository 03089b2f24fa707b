/*
 * Holds the views of one advertisement row in a RecyclerView. It looks up the container and the
 * TkAdView once, at construction, and a missing id throws there.
 */
package com.tutk.hestia.main.devicelist.deviceitem

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkAdView

class AdvertisementHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val layoutAdvertisement: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layout_advertisement)!!
    val imageViewAdvertisement: TkAdView = itemView.findViewById<TkAdView>(R.id.adView)!!
}
