/*
 * Base view holder that looks up the ad container and image once at construction; either is null
 * when the item layout lacks that id, and the adapter then skips ad binding or image setup.
 */
package com.tutk.vsaasmodule.advertisement

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tutk.vsaasmodule.R

abstract class AdvertisementHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val image_view_advertisement: ImageView?
    val layout_advertisement: ConstraintLayout?

    init {
        layout_advertisement = itemView.findViewById(R.id.layout_advertisement)
        image_view_advertisement = itemView.findViewById(R.id.image)
    }
}
