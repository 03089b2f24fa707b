/*
 * Base RecyclerView adapter that splits rows into advertisement rows and normal rows by view type,
 * leaving normal-row creation and binding to subclasses. Creation and binding both route on
 * TYPE_ADVERTISING. For an ad row it waits for a layout pass, shows a rounded copy of a drawable
 * sized to the ad container, and hands the container to AdvertisementHelp, whose dismiss callback
 * collapses the row to zero height. Subclasses must override getItemViewType to mark ad rows.
 */
package com.tutk.vsaasmodule.advertisement

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tutk.vsaasmodule.R

/**
 * mList is read only for its size, so the item count follows that list; its elements are never
 * inspected here.
 */
abstract class AdvertisementAdapter<T : AdvertisementHolder>(private val mList: List<Any>) : RecyclerView.Adapter<T>() {
    companion object {
        /**
         * View type a subclass must return from getItemViewType for a row to be created and bound
         * as an advertisement.
         */
        const val TYPE_ADVERTISING = 1000
    }

    override fun onViewRecycled(holder: T) {
        super.onViewRecycled(holder)
        // Clears any views placed in the ad container so a reused holder starts empty.
        val layout_advertisement = holder.layout_advertisement
        layout_advertisement?.removeAllViews()
    }

    abstract fun onCreateNormalHolder(parent: ViewGroup, viewType: Int): T
    abstract fun onCreateAdvertisementHolder(parent: ViewGroup, viewType: Int): T
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        return if (viewType == TYPE_ADVERTISING) {
            onCreateAdvertisementHolder(parent, viewType)
        } else {
            onCreateNormalHolder(parent, viewType)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    abstract fun onBindNormalHolder(holder: T, position: Int)
    override fun onBindViewHolder(holder: T, position: Int) {
        val itemView: View = holder.itemView
        val layoutParams = itemView.layoutParams
        // Restores wrap-content height first, because an earlier dismiss may have collapsed this
        // holder's row to zero height before it was reused.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
        if (getItemViewType(position) == TYPE_ADVERTISING) {
            // Holders whose layout lacks the ad container are left unbound.
            val layout_advertisement: ConstraintLayout = holder.layout_advertisement ?: return
            // Waits for a layout pass so the container's width and height are measured before the
            // image is sized to them.
            layout_advertisement.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val bitmap = BitmapFactory.decodeResource(
                            layout_advertisement.resources,
                            R.drawable.ad_list_android2
                        )
                        holder.image_view_advertisement?.setImageBitmap(
                            getRoundedCornerBitmap(
                                bitmap,
                                10f, 5
                            )
                        )
                        val layoutParams = holder.image_view_advertisement?.layoutParams
                        layoutParams?.width = layout_advertisement.width
                        layoutParams?.height = layout_advertisement.height

                        AdvertisementHelp.loadAdvertisementByLayout(layout_advertisement,
                            object : AdvertisementListener {
                                override fun onDismissAd(constraintLayout: ConstraintLayout?) {
                                    val itemView: View = holder.itemView
                                    val layoutParams = itemView.layoutParams
                                    // Collapses the whole row rather than only the container; the
                                    // WRAP_CONTENT reset at the top of onBindViewHolder undoes
                                    // this when the holder is bound again.
                                    layoutParams.height = 0
                                    itemView.layoutParams = layoutParams
                                }
                            })
                        //取回調用 不然會一直callback
                        layout_advertisement.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
        } else {
            onBindNormalHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The inherited RecyclerView value is 0 for every position, which never equals
        // TYPE_ADVERTISING.
        return super.getItemViewType(position)
    }

    /**
     * Paints a rounded rectangle as a mask, then draws the bitmap with SRC_IN so its pixels are
     * kept only where the mask was drawn. With a 100x80 bitmap and edge 5, the output is 95x75 and
     * the rect spans (5,5) to (95,75), so the rounded image sits 5 px in from the left and top
     * only.
     */
    private fun getRoundedCornerBitmap(bitmap: Bitmap, roundPx: Float, edge: Int): Bitmap {
        val output = Bitmap.createBitmap(
            bitmap.width - edge,
            bitmap.height - edge, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(
            edge,
            edge,
            bitmap.width - edge,
            bitmap.height - edge
        )
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Identity mapping; subclasses may override both this and getListPosition to translate between
     * list indices and adapter positions.
     */
    open fun getHolderPosition(listPosition: Int): Int {
        return listPosition
    }

    open fun getListPosition(holderPosition: Int): Int {
        return holderPosition
    }
}
