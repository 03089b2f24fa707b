/*
 * Uses the same ad interleaving as AdvertisementAdapter, with ad rows at holder positions 1, 5, 9
 * and so on when BuildConfig.USE_AD_MODE is on. Here the position mapping lives in open instance
 * methods that subclasses may override. Overriding one mapping requires matching changes to the
 * other and to getItemCount and getItemViewType.
 */
package com.tutk.hestia.advertisement

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tutk.hausetopia.android.BuildConfig

abstract class EventAdvertisementAdapter<T: EventAdvertisementHolder>(private val mList: List<Any>) : RecyclerView.Adapter<T>() {
    companion object {
        const val TYPE_ADVERTISING = 1000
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
     * Adds one ad row for each started group of three items, so 6 items give 8 rows and 0 items
     * give 0.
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
     * Ad rows get only the height reset; normal rows are passed on with their holder position, not
     * their list index.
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

        onBindNormalHolder(holder, position)
    }

    /**
     * Position 1 and every position with remainder 1 modulo 4 are ads, which matches the counts in
     * getItemCount.
     */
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

    /**
     * Holder 10 sits after the ads at 1, 5 and 9: (10-2)/4+1 = 3, so it maps to list index 7.
     */
    open fun getListPosition(holderPosition: Int): Int{
        var props = holderPosition
        if (BuildConfig.USE_AD_MODE) {
            when (props) {
                in 1..4 -> {
                    props -= 1
                }
                in 5..Int.MAX_VALUE -> {
                    props -= ((props - 2).div(4)) + 1
                }
            }
        }

        return props
    }

    /**
     * List index 7 gets (7-1)/3+1 = 3 ads before it and maps to holder 10, matching
     * getListPosition.
     */
    open fun getHolderPosition(listPosition: Int): Int{
        var props = listPosition
        if (BuildConfig.USE_AD_MODE) {
            when (props) {
                in 1..3 -> {
                    props += 1
                }
                in 4..Int.MAX_VALUE -> {
                    props += (props - 1).div(3) + 1
                }
            }
        }

        return props
    }


}
