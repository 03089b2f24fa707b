/*
 * Shows a list of DateInfo entries as day cells in a RecyclerView, one cell per entry, in list
 * order. The caller supplies the cell height and a click listener. Both are read on each bind, so
 * a change reaches only cells bound after it. Each cell shows the day number. A date with a record
 * gets a round background and white text. Dates in the page's own month are bold, and today's date
 * gets a marker.
 */
package com.tutk.vsaasmodule.calendar

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tutk.vsaasmodule.R

/**
 * The list is stored as passed in and is not copied, so the caller's later changes to it are what
 * getItemCount and onBindViewHolder see.
 */
class CalendarAdapter(private val mContext: Context, private val mDateInfoList: ArrayList<DateInfo>)
    : RecyclerView.Adapter<CalendarAdapter.ViewHolder>() {
    private var mItemHeight = 0
    private var mOnItemListener: OnItemListener? = null

    fun setOnItemListener(listener: OnItemListener) {
        mOnItemListener = listener
    }

    fun setItemHeight(height: Int) {
        mItemHeight = height
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.vsaas_holder_calendar,
                viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDateInfoList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 调整Item高度
        val layoutParams = holder.itemView.layoutParams
        // mItemHeight stays 0 until setItemHeight is called, and a height of 0 makes every cell
        // zero pixels tall.
        layoutParams.height = mItemHeight
        holder.itemView.layoutParams = layoutParams

        val date = mDateInfoList[position]

        // Item点击事件
        holder.itemView.setOnClickListener { mOnItemListener?.onItemClick(date) }

        // 填充内容
        holder.tv_day.text = date.day.toString()
        // 是否有录像
        holder.tv_day.setBackgroundResource(if (date.hasRecord) R.drawable.vsaas_bg_oval_main else 0)
        // A record takes priority over month membership. For example, a recorded date from another
        // month is white on the main background, not gray.
        holder.tv_day.setTextColor(
                if (date.hasRecord) mContext.resources.getColor(R.color.vsaas_white)
                else if (date.isSelfMonthDate) mContext.resources.getColor(R.color.vsaas_black)
                else mContext.resources.getColor(R.color.vsaas_gray)
        )
        holder.tv_day.typeface =
                if (date.isSelfMonthDate) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        // The marker is hidden when today appears as a date outside the page's own month, so it
        // shows only in the month page that owns today.
        holder.image_today.visibility = if (date.isNowDate && date.isSelfMonthDate) View.VISIBLE else View.GONE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_day: TextView = itemView.findViewById(R.id.tv_day)!!
        val image_today: ImageView = itemView.findViewById(R.id.image_today)!!

    }

    interface OnItemListener {
        fun onItemClick(dateInfo: DateInfo)
    }
}
