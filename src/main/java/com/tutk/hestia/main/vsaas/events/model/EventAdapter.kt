/*
 * Shows the event list in a RecyclerView on top of the advertisement adapter, which maps holder
 * positions to positions in the items list. When the list is not empty, one extra spacer row is
 * added at the end, and its height comes from validItemHeight. Each event row reads its thumbnail
 * from a local file. If that file is missing, the row shows a placeholder and asks the caller once
 * for the image through needThumbnail. A tap on a thumbnail posts the event on onThumbnailClicked
 * and sets currentPosition, which redraws every row so the playing label moves to that row.
 */
package com.tutk.hestia.main.vsaas.events.model

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hausetopia.android.R
import com.tutk.hestia.advertisement.EventAdvertisementAdapter
import com.tutk.hestia.main.vsaas.events.VsaasEventInfo
import com.tutk.hestia.utils.StoragePathUtils

class EventAdapter(
    private val items: ArrayList<VsaasEventInfo>,
    private val needThumbnail: (VsaasEventInfo) -> Unit
) : EventAdvertisementAdapter<EventHolder>(items) {

    /**
     * View type returned only for the last holder position, which is the trailing spacer row.
     */
    private val TYPE_VALID = 100

    override fun onCreateAdvertisementHolder(parent: ViewGroup, viewType: Int): EventHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.vsaas_holder_event_advertisment, parent, false)
        return EventHolder(itemView)
    }

    override fun onCreateNormalHolder(parent: ViewGroup, viewType: Int): EventHolder {
        val itemView = if (viewType == TYPE_VALID) {
            LayoutInflater.from(parent.context).inflate(R.layout.vsaas_holder_event_list_valid, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.vsaas_holder_event_list, parent, false)
        }

        return EventHolder(itemView)
    }

    override fun onBindNormalHolder(holder: EventHolder, position: Int) {
        // The spacer row only gets its height and returns before items is read, so it never needs
        // a list position.
        if (getItemViewType(position) == TYPE_VALID) {
            val layoutParams = holder.itemView.layoutParams
            layoutParams.height = validItemHeight
            holder.itemView.layoutParams = layoutParams
            return
        }

        if (items.isEmpty()) {
            return
        }

        val item = items[getListPosition(position)]
        holder.tvDate?.text = item.sectionDate
        holder.layoutDate?.visibility = if (item.isSection) View.VISIBLE else View.GONE
        // currentPosition holds a holder position, not a list index, so it is compared with
        // position directly.
        holder.tvPlaying?.visibility = if (currentPosition != position) View.GONE else View.VISIBLE
        holder.tvTitle?.text = item.deviceName
        holder.setTime(item.timestamp)
        holder.setType(item.id)
        setThumbnail(holder, item)
        holder.layoutThumbnail?.setOnClickListener {
            onThumbnailClickedMutable.postValue(item)
            currentPosition = position
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with itemCount 6 only position 5 gets TYPE_VALID, and every other position
        // keeps the type from super.
        return if (position == itemCount - 1) {
            TYPE_VALID
        } else {
            super.getItemViewType(position)
        }
    }

    // One extra trailing item whose height is set from validItemHeight.
    override fun getItemCount(): Int {
        // An empty list gives 0 rows, so no spacer is shown without events; for example, 4 rows
        // from super become 5.
        return if (items.size > 0) {
            super.getItemCount() + 1
        } else {
            0
        }
    }

    override fun getListPosition(holderPosition: Int): Int {
        // The spacer index is returned as it is, so super never has to map a position it doesn't
        // know.
        return if (holderPosition == itemCount - 1) {
            holderPosition
        } else {
            super.getListPosition(holderPosition)
        }
    }

    /**
     * The setter refreshes every row, so both the old and the new playing row rebind.
     */
    var currentPosition: Int = -1
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount)
        }

    var validItemHeight: Int = 0

    private val onThumbnailClickedMutable = MutableLiveData<VsaasEventInfo>()
    val onThumbnailClicked: LiveData<VsaasEventInfo> = onThumbnailClickedMutable

    /**
     * Keys have the form "udid;timestamp" and are never removed, so needThumbnail runs at most
     * once per event for the adapter's lifetime.
     */
    private val thumbnailLoadedMap = HashSet<String>()

    private fun setThumbnail(holder: EventHolder, eventInfo: VsaasEventInfo) {
        // createFromPath returns null when the file is missing or can't be decoded, which leads to
        // the placeholder and the request below.
        val thumbnail = BitmapDrawable.createFromPath(
            StoragePathUtils.getCloudSnapshotServerFilePath(eventInfo.udid, "${eventInfo.timestamp}.jpg")
        )
        if (thumbnail != null) {
            holder.imageThumbnail?.background = thumbnail
        } else {
            holder.imageThumbnail?.setBackgroundResource(R.drawable.pic_eventlist)
            if (thumbnailLoadedMap.add("${eventInfo.udid};${eventInfo.timestamp}")) {
                needThumbnail(eventInfo)
            }
        }
    }
}
