/*
 * Lays out a RecyclerView where, when BuildConfig.USE_AD_MODE is on, an advertisement row sits at
 * holder positions 1, 5, 9 and so on: after the first item, then after every three items.
 * getItemCount, getItemViewType and the two companion mapping functions all encode this one
 * pattern, so changing one means changing all four. Subclasses create both holder kinds and bind
 * only normal rows. Those rows arrive with holder positions, which subclasses convert back with
 * getNonAdListPosition.
 */
package com.tutk.hestia.advertisement

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.BuildConfig

abstract class AdvertisementAdapter<T : AdvertisementHolder>(
    private val mList: List<Any>
) : RecyclerView.Adapter<T>() {

    companion object {

        /**
         * View type code for advertisement rows; any other type, including the default 0 from
         * super, is treated as a normal item.
         */
        const val TYPE_ADVERTISING = 1000

        /**
         * Subtracts the ad rows at or before the holder position; for example holder 6 has ads at
         * 1 and 5 before it, so (6-2)/4+1 = 2 and it maps to list index 4.
         */
        fun getNonAdListPosition(holderPosition: Int): Int {
            var props = holderPosition

            if (BuildConfig.USE_AD_MODE) {

                if (props in 1..4) {
                    props -= 1
                } else if (props > 4) {
                    props -= ((props - 2).div(4)) + 1
                }

            }

            return props
        }

        /**
         * Inverse for item rows: list index 4 gets (4-1)/3+1 = 2 ads added and lands at holder 6,
         * and index 3 lands at 4.
         */
        fun getHolderPosition(listPosition: Int): Int {
            var props = listPosition

            if (BuildConfig.USE_AD_MODE) {

                if (props in 1..3) {
                    props += 1
                } else if (props > 3) {
                    props += (props - 1).div(3) + 1
                }

            }

            return props
        }

        /**
         * Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so only
         * source pixels inside the rounded shape survive; the output is stroke pixels smaller in
         * each dimension.
         */
        @Suppress("SameParameterValue")
        private fun getRoundedCornerBitmap(bitmap: Bitmap, pixels: Float, stroke: Int): Bitmap {
            // 轉換成圓角
            val output = Bitmap.createBitmap(
                bitmap.width - stroke,
                bitmap.height - stroke, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(output)

            val color = 0xff424242
            val paint = Paint()
            val rect = Rect(stroke, stroke, bitmap.width - stroke, bitmap.height - stroke)
            val rectF = RectF(rect)
            val roundPx = pixels

            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            // The hex literal is a Long in Kotlin because it exceeds Int.MAX_VALUE, hence toInt;
            // with SRC_IN only the mask's coverage reaches the output, not its color.
            paint.color = color.toInt()
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)

            return output
        }

    }

    abstract fun onCreateAdvertisementHolder(parent: ViewGroup, viewType: Int): T
    abstract fun onCreateNormalHolder(parent: ViewGroup, viewType: Int): T
    abstract fun onBindNormalHolder(holder: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        return if (viewType != TYPE_ADVERTISING) {
            onCreateNormalHolder(parent, viewType)
        } else {
            onCreateAdvertisementHolder(parent, viewType)
        }
    }

    /**
     * Adds one ad for 1 to 3 items and (size-1)/3+1 ads from 4 up; 7 items give 7+2+1 = 10 rows
     * with ads at 1, 5 and 9, and 4 items end with an ad at 5.
     */
    override fun getItemCount(): Int {
        return if(BuildConfig.USE_AD_MODE){
            when (mList.size) {
                in 1..3 -> {
                    mList.size + 1
                }
                in 4..Int.MAX_VALUE -> {
                    mList.size + (mList.size - 1) / 3 + 1
                }
                else -> {
                    mList.size
                }
            }
        }else{
            mList.size
        }
    }

    /**
     * Every holder's height is reset to WRAP_CONTENT before binding, which overwrites any height
     * set on a recycled view; ad rows then return without further binding.
     */
    override fun onBindViewHolder(holder: T, position: Int) {
        holder.itemView.apply {
            val param = layoutParams
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = param
        }

        val viewType = getItemViewType(position)
        if (viewType == TYPE_ADVERTISING) {
            return
        }

        // position is the holder position, not the list index, so subclasses must convert it with
        // getNonAdListPosition before indexing their list.
        onBindNormalHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (BuildConfig.USE_AD_MODE) {
            when (position) {
                1 -> {
                    TYPE_ADVERTISING
                }
                else -> {
                    if (position % 4 == 1) {
                        TYPE_ADVERTISING
                    } else {
                        super.getItemViewType(position)
                    }
                }
            }
        } else {
            super.getItemViewType(position)
        }
    }
}
