/*
 * Feeds a RecyclerView with device rows, optionally mixed with advertisement slots when
 * BuildConfig.USE_AD_MODE is set. setData rebuilds the backing list, inserting a null entry for
 * each ad slot, and getItemViewType turns those nulls into the ad view type. Device rows are bound
 * by bindTheme, which builds a UIThemeData from the device's UI profile. Clicks and name edits
 * from holders come back as adapter positions, which are resolved against the same list. The
 * new-device tag is shown until the next setData call after it was first bound.
 */
package com.tutk.hestia.main.devicelist.deviceitem

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.di.HausetopiaModule
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.tutkDevice.utils.getCertKey
import com.tutk.tutkDevice.utils.getPublicKey
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil

/**
 * onClick receives the action, the resolved device (null for an ad slot) and the flag passed by
 * the holder.
 */
class DeviceListAdapter(
    private val fragment: Fragment,
    onClick: (Triple<Int, DeviceManager?, Boolean>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by bindTheme once the new device's row is bound; setData then clears newDevice so the
     * tag shows only once.
     */
    private var isNewDeviceTagShowing = false
    var newDevice: UDID? = null
        set(value) {
            field = value
            // Assigning a new device resets the flag, so the tag survives the next setData.
            isNewDeviceTagShowing = false
        }

    var onDeviceNameChanged: ((UDID, String) -> Unit)? = null
    /**
     * In ad mode, null entries mark advertisement slots; otherwise every entry is a device.
     */
    private val dataSource = arrayListOf<DeviceManager?>()

    /**
     * Holders report an adapter position; it is swapped for the device at that position before
     * onClick is called.
     */
    private val clicker = { pair: Triple<Int, Int, Boolean> ->
        onClick.invoke(Triple(pair.first, getItem(pair.second), pair.third))
    }

    // cert key to { ResourceParser }
    private val resourceParserMap = ConcurrentHashMap<String, ResourceParser>()

    /**
     * Replaces the entry with the same UDID and redraws only that row; nothing happens if the UDID
     * is absent or the same instance is already stored.
     */
    fun updateDevice(deviceManager: DeviceManager) {
        val position = dataSource
            .indexOfFirst { it?.udid?.equals(deviceManager.udid) == true }
        if (position < 0) {
            return
        }
        if (dataSource[position] == deviceManager) {
            return
        }
        dataSource[position] = deviceManager
        notifyItemChanged(position)
    }

    /**
     * Matches on savingKey and returns the first such index, or -1 when none matches.
     */
    fun getNewDevicePosition(): Int {
        dataSource.forEachIndexed { index, device ->
            if (device?.udid?.savingKey == newDevice?.savingKey) {
                return index
            }
        }
        return -1
    }

    companion object {
        const val NEXT_ACTION = 0
        const val EDIT_ACTION = 1
        const val INFO_ACTION = 2
        const val DELETE_ACTION = 3
        const val SWITCH_ACTION = 4
        const val NEBULA_LINK = 5

        @Retention(AnnotationRetention.RUNTIME)
        annotation class AdapterAction
    }


    private fun isAdvertisementHolder(position: Int): Boolean {
        // Marks adapter positions 1, 5, 9 and so on as ad slots.
        return position == 1 || position % 4 == 1
    }

    /**
     * Gives the list length once ads are added: one ad for 1 to 3 devices, and ceil(size/3) ads
     * above that. For example, 5 devices give 5 + 2 = 7 slots.
     */
    private fun getAdvertisementSize(size: Int): Int {
        var _size = size
        if (!BuildConfig.USE_AD_MODE) {
            return _size
        }

        if (_size in 1..3) {
            _size++
        } else if (_size > 3) {
            _size += ceil(_size.toDouble() / 3).toInt()
        }

        return _size
    }

    /**
     * Maps a non-ad adapter position back to an index in the plain device list. With 5 devices,
     * positions 0, 2, 3, 4 and 6 map to 0, 1, 2, 3 and 4, since 6 - ceil(6/4) = 4.
     */
    private fun getListPosition(holderPosition: Int): Int {
        var _holderPosition = holderPosition
        if (!BuildConfig.USE_AD_MODE) {
            return _holderPosition
        }


        if (_holderPosition in 1..4) {
            _holderPosition--
        } else if (_holderPosition > 4) {
            _holderPosition -= ceil((_holderPosition.toFloat() / 4).toDouble()).toFloat().toInt()
        }

        return _holderPosition
    }

    /**
     * Stops at the first match, and also drops the cached parser stored under the UDID's cert key.
     */
    fun removeDevice(udid: String) {
        dataSource.forEachIndexed { index, target ->
            if (target?.udid?.equals(udid) == true) {
                notifyItemRemoved(index)
                dataSource.remove(target)
                resourceParserMap.remove(UDID(udid).getCertKey())
                return
            }
        }
    }

    /**
     * Drops the new-device marker only if its tag was already shown, then rebuilds the whole list
     * and parser cache.
     */
    fun setData(data: ArrayList<DeviceManager>) {
        if (isNewDeviceTagShowing) {
            newDevice = null
        }

        dataSource.clear()
        resourceParserMap.clear()

        if (!BuildConfig.USE_AD_MODE) {
            dataSource.addAll(data)
            notifyDataSetChanged()
            return
        }

        val newList = arrayListOf<DeviceManager?>()

        val advertisementSize = getAdvertisementSize(data.size)
        for (i in 0 until advertisementSize) {
            if (isAdvertisementHolder(i)) {
                newList.add(null)
            } else {
                // Non-ad positions take devices in order, so the devices keep their original order
                // around the ads.
                newList.add(data[getListPosition(i)])
            }
        }

        dataSource.addAll(newList)
        notifyDataSetChanged()
    }

    private fun getItem(i: Int): DeviceManager? {
        return dataSource[i]
    }

    private fun onCreateNormalHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return DeviceItemHolder.newInstance(viewGroup, onClick = clicker)
    }

    private fun onCreateAdvertisementHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {

        val itemView = LayoutInflater
            .from(viewGroup.context)
            .inflate(R.layout.holder_device_advertisment, viewGroup, false)

        return AdvertisementHolder(itemView)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Refreshes the row's state and starts observing on attach; the matching detach call stops
        // the observation, so the two must stay paired.
        if (holder is DeviceItemHolder) {
            holder.updateState()
            holder.setCheckStateObserve()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (holder is DeviceItemHolder) {
            holder.removeCheckStateObserve()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The value 1000 comes from getItemViewType for null ad entries.
        if (viewType == 1000) {
            return onCreateAdvertisementHolder(viewGroup)
        }


        return onCreateNormalHolder(viewGroup)
    }

    private fun bindTheme(holder: DeviceItemHolder, deviceManager: DeviceManager) {
        // Rows without a resource parser are left unbound.
        val resourceParser = deviceManager.resourceParser ?: return
        // The two state listeners are force-unwrapped, so a device reaching this point must have
        // both set.
        val theme = UIThemeData(
            deviceManager.uiProfile.deviceItem.theme,
            fragment.requireActivity(),
            deviceManager.uiProfile.deviceItem.refreshInterval,
            deviceManager.udid,
            resourceParser,
            Gson().toJson(deviceManager.uiProfile.deviceItem.body),
            deviceManager.onGetStateListener!!,
            deviceManager.onSetStateListener!!
        )
        holder.setThemeData(theme, deviceManager.deviceProfile)
        holder.updateState()

        holder.displayName = deviceManager.displayName

        holder.onNormalView(deviceManager)

        // Resolves the edited position against the current list and ignores ad slots.
        holder.onEditChangedListener = { position, newName ->
            val data = dataSource[position]
            if (data != null) {
                onDeviceNameChanged?.invoke(data.udid, newName)
            }
        }
        if (newDevice?.savingKey == deviceManager.udid.savingKey) {
            isNewDeviceTagShowing = true
            holder.setNewDevice(true)
        } else {
            holder.setNewDevice(false)
        }
        val context = fragment.requireContext()
        // The row shows the debug image only when the stored debug UDID equals this device's
        // public key.
        val dao = HausetopiaModule.provideAppDatabase(context)
        val uid = dao.getDebugUdid(context)
        if (uid == deviceManager.udid.getPublicKey()) {
            holder.visibleDebugImage(true)
        } else {
            holder.visibleDebugImage(false)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is DeviceItemHolder) {
            // Null entries (ad slots) have no device data to bind.
            val deviceTuple = getItem(position) ?: return
            bindTheme(holder, deviceTuple)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Advertisement slots are stored as null entries
        return if (BuildConfig.USE_AD_MODE && dataSource[position] == null) 1000 else position
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
