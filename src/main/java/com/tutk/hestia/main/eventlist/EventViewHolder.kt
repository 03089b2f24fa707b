/*
 * Binds one event row by showing a date header only on section rows, plus the device name, a
 * 12-hour start time, the event type, a now-playing marker, and a snapshot thumbnail when one is
 * cached on disk. The constructor wires the row click to the play callback, which adapters pass as
 * null for advertisement rows.
 */
package com.tutk.hestia.main.eventlist

import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.hausetopia.android.R
import com.tutk.hestia.advertisement.AdvertisementHolder
import com.tutk.hestia.main.eventlist.model.EventInfo
import com.tutk.hestia.utils.file.FileSaver
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import java.io.File

class EventViewHolder(itemView: View, onPlayClick: ((position: Int) -> Unit)?) : AdvertisementHolder(itemView) {

    /**
     * These lookups use !!, so any layout given to this holder, the advertisement one included,
     * must contain these ids or construction throws.
     */
    private val tvDate: TkTextView = itemView.findViewById<TkTextView>(R.id.tv_date)!!
    private val tvTitle: TkTextView = itemView.findViewById<TkTextView>(R.id.tv_title)!!
    private val tvTime: TkTextView = itemView.findViewById<TkTextView>(R.id.tv_time)!!
    private val tvEventType: TkTextView = itemView.findViewById<TkTextView>(R.id.tv_event_type)!!
    private val tvNowPlaying: TkTextView = itemView.findViewById<TkTextView>(R.id.tv_now_playing)!!
    private val imageThumbnail: TkImageView = itemView.findViewById<TkImageView>(R.id.image_thumbnail)!!
    private val itemLayout = itemView.findViewById<ConstraintLayout>(R.id.item_layout)

    init {
        // The position is read at click time, not bind time, so it reflects moves since the row
        // was bound; a layout without item_layout gets no click handling.
        itemLayout?.setOnSlowClickListener {
            onPlayClick?.invoke(bindingAdapterPosition)
        }
    }

    fun bindNormalHolder(deviceName: String, eventInfo: EventInfo, isSelectedItem: Boolean) {
        tvDate.isVisibility(eventInfo.isSection)
        if(eventInfo.isSection) {
            tvDate.text = eventInfo.sectionData
        }
        tvTitle.text = deviceName
        tvTime.text = EventListActivity.hour12FormatterWithoutDate.format(eventInfo.startMillisecond)
        tvEventType.text = eventInfo.eventType
        tvNowPlaying.isVisibility(isSelectedItem)
        // An event with timestamp 12345 looks for 12345.png under the device's snapshot directory;
        // if that file is absent, the placeholder image is shown instead.
        val fileName = "${eventInfo.eventTimestamp}.png"
        val relativeDir = FileSaver.getEventSnapshotRelativeDic(deviceName)
        val thumbnailFile = FileSaver.getPrivatePhotoFilePath(imageThumbnail.context, relativeDir, fileName)
        if (File(thumbnailFile).exists()) {
            val drawable = Drawable.createFromPath(thumbnailFile)
            imageThumbnail.setImageDrawable(drawable)
        } else {
            imageThumbnail.setImageResource(R.drawable.pic_eventlist)
        }
    }
}
