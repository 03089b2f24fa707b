/*
 * Holds the views of one event row and fills in its time and event-type text. Every view is looked
 * up by id and may be null, because the spacer, advertisement and list layouts don't all contain
 * the same views. The time format follows the device's 12- or 24-hour setting, and the event id is
 * turned into a label taken from a string array.
 */
package com.tutk.hestia.main.vsaas.events.model

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.hausetopia.android.R
import com.tutk.hestia.advertisement.EventAdvertisementHolder
import com.tutk.hestia.utils.Times
import com.tutk.hestia.widget.tk.TkTextView
import java.text.SimpleDateFormat
import java.util.Locale

class EventHolder(itemView: View) : EventAdvertisementHolder(itemView) {

    /**
     * Worked out again on every access, so a change to the 24-hour setting takes effect at the
     * next bind; for example, "14:05" versus "02:05 PM".
     */
    private val timePattern: String
        get() {
            return if (Times.is24TimeFormat(itemView.context)) "HH:mm" else "hh:mm a"
        }

    /**
     * findViewById returns null when the inflated layout lacks the id, so callers use safe calls.
     */
    val tvDate = itemView.findViewById<TkTextView?>(R.id.tv_date)
    val tvTitle = itemView.findViewById<TkTextView?>(R.id.tv_title)
    private val tvTime = itemView.findViewById<TkTextView?>(R.id.tv_time)
    private val tvType = itemView.findViewById<TkTextView?>(R.id.tv_type)
    val tvPlaying = itemView.findViewById<TkTextView?>(R.id.tv_playing)
    val imageThumbnail = itemView.findViewById<ImageView?>(R.id.image_thumbnail)
    val layoutDate = itemView.findViewById<ConstraintLayout?>(R.id.layout_date)
    val layoutThumbnail = itemView.findViewById<ConstraintLayout?>(R.id.layout_thumbnail)

    fun setTime(timestamp: Long) {
        // format receives the Long as a Number, read as epoch milliseconds; a new formatter is
        // built on each call.
        tvTime?.text = SimpleDateFormat(timePattern, Locale.getDefault()).format(timestamp)
    }

    private fun parseEventTypeString(type: Int): String {
        return try {
            // The event id is used directly as the array index. A negative or too-large id throws
            // IndexOutOfBoundsException and falls back to the unknown label.
            itemView.context.resources.getStringArray(R.array.vsaas_event_types)[type]
        } catch (e: IndexOutOfBoundsException) {
            itemView.context.resources.getString(R.string.unknown)
        }
    }

    fun setType(eventId: Int) {
        tvType?.text = parseEventTypeString(eventId)
    }
}
