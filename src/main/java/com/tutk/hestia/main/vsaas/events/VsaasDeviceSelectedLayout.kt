/*
 * Drop-down device picker. A header row shows the current choice and toggles a list made of every
 * device in each ACTIVATE contract from ParameterCaches. By default the list adds an all row first
 * and a removed-device row last, and only the inner list animates. After setAnimSelf(true) the all
 * row is dropped, and this whole layout hides and animates instead. Picking a row stores its
 * index, sets the header text, passes an id and a name to the listener, closes the list and
 * rebinds.
 */
package com.tutk.hestia.main.vsaas.events

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.cloud.vsaas.plan.model.Device
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.VsaasLayoutDeviceSelectedBinding
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.utils.externelFunctions.dpToPx
import com.tutk.hestia.widget.tk.TkTextView

class VsaasDeviceSelectedLayout(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * These defaults hold until init reads the XML attributes. The text size is in sp here and is
     * only turned into pixels as a fallback.
     */
    private var mTextSize = DEFAULT_TEXT_SIZE
    private var mUnSelectedColor = DEFAULT_UNSELECTED_COLOR
    private var mSelectedColor = DEFAULT_SELECTED_COLOR
    private var mItemHeight = DEFAULT_ITEM_HEIGHT

    private var binding: VsaasLayoutDeviceSelectedBinding
    private var mListener: SelectListener? = null
    /**
     * Counted in adapter positions, so by default 0 is the all row, while in self mode 0 is the
     * first device.
     */
    private var mSelectedPos = 0
    /**
     * When true there is no all row, and visibility and animation act on this whole layout instead
     * of the inner list.
     */
    private var mAnimSelf = false
    private var mSelectedAdapter: SelectedAdapter

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VsaasEventDeviceSelected)
        // getDimension returns pixels, so the sp default is converted first. At a scaled density
        // of 2, the 16sp default becomes 32px.
        mTextSize = array.getDimension(
            R.styleable.VsaasEventDeviceSelected_sv_textSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, resources.displayMetrics)
        )
        mUnSelectedColor = array.getColor(
            R.styleable.VsaasEventDeviceSelected_sv_unSelectedTextColor,
            mUnSelectedColor
        )
        mSelectedColor = array.getColor(
            R.styleable.VsaasEventDeviceSelected_sv_selectedTextColor,
            mSelectedColor
        )
        mItemHeight =
            array.getDimension(R.styleable.VsaasEventDeviceSelected_sv_itemHeight, mItemHeight)
        // Recycled before inflating, since the typed array must not be read after this.
        array.recycle()

        binding = VsaasLayoutDeviceSelectedBinding.inflate(LayoutInflater.from(context), this, true)

        // The header row takes the same height as each list row.
        binding.layoutSelected.layoutParams.height = mItemHeight.toInt()
        binding.layoutSelected.setOnClickListener {
            // Toggles based on the visibility of whichever view the current mode animates.
            if (getViewVisibility() != VISIBLE) showList() else dismissList()
        }

        mSelectedAdapter = SelectedAdapter()
        // A single-column vertical staggered grid, so the rows stack like a plain list.
        binding.nameRecyclerView.layoutManager = StaggeredGridLayoutManager(
            1,
            StaggeredGridLayoutManager.VERTICAL
        )
        binding.nameRecyclerView.adapter = mSelectedAdapter
    }

    /**
     * In self mode the inner list stays visible and the whole layout hides, so showList later
     * reveals the layout. A rebind is needed because the row count drops by one.
     */
    fun setAnimSelf(self: Boolean) {
        mAnimSelf = self
        if (mAnimSelf) {
            binding.nameRecyclerView.visibility = VISIBLE
            visibility = GONE
        }
        mSelectedAdapter.notifyDataSetChanged()
    }

    /**
     * Closes only when the list is open, so the out animation does not run on a hidden view.
     */
    fun dismissRecyclerView() {
        if (getViewVisibility() == VISIBLE) dismissList()
    }

    fun setSelectListener(listener: SelectListener) {
        mListener = listener
    }

    fun notifyDataSetChanged() {
        mSelectedAdapter.notifyDataSetChanged()
    }

    /**
     * Goes through setSelectedPosition, so besides highlighting row 0 it also sets the header,
     * notifies the listener and plays the close animation.
     */
    fun reset() {
        mSelectedAdapter.setSelectedPosition(0)
    }

    fun showList() {
        // The header's selected state is true while the list is open and is cleared once the close
        // animation ends.
        binding.tvSelected.isSelected = true
        setViewVisibility(VISIBLE)
        val anim: Animation? = AnimationUtils.loadAnimation(context, R.anim.top_in_anim)
        startAnim(anim!!)
    }

    private fun dismissList() {
        val anim: Animation? = AnimationUtils.loadAnimation(context, R.anim.top_out_anim)
        anim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            // Hiding waits for the end of the animation so the slide-out stays visible.
            override fun onAnimationEnd(animation: Animation?) {
                binding.tvSelected.isSelected = false
                setViewVisibility(GONE)
            }
        })
        startAnim(anim)
    }

    private fun startAnim(anim: Animation) {
        if (mAnimSelf) startAnimation(anim) else binding.nameRecyclerView.startAnimation(anim)
    }

    private fun setViewVisibility(visibility: Int) {
        if (mAnimSelf) setVisibility(visibility) else binding.nameRecyclerView.visibility =
            visibility
    }

    private fun getViewVisibility(): Int {
        return if (mAnimSelf) getVisibility() else binding.nameRecyclerView.visibility
    }

    interface SelectListener {
        /**
         * Gets the device udid, or the all or removed-device label text in place of one.
         */
        fun onSelect(udid: String)
        /**
         * The empty default means listeners only have to implement onSelect.
         */
        fun onSelectName(name: String) {}
    }

    private inner class SelectedAdapter : RecyclerView.Adapter<SelectedHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SelectedHolder {
            val v: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.vsaas_holder_event_device_select, viewGroup, false)

            // Forces the row height from sv_itemHeight over the height in the inflated layout.
            v.layoutParams.height = mItemHeight.toInt()

            return SelectedHolder(v)
        }

        override fun getItemCount(): Int {
            // Devices plus the removed-device row, plus the all row in default mode. With 3
            // devices that is 5 rows, or 4 in self mode.
            return getActivatedContractDevices().size + (if (mAnimSelf) 1 else 2)
        }

        private fun getActivatedContractDevices(): List<Device> {
            val list = mutableListOf<Device>()
            // Read from the cache on every call, so row count and labels follow the cache at the
            // next rebind. Devices keep their contract order.
            ParameterCaches.validVsaasContracts
                .filter { e -> e.state == "ACTIVATE" }
                .forEach { plan ->
                    list.addAll(plan.devices)
                }
            return list
        }

        fun setSelectedPosition(position: Int) {
            mSelectedPos = position
            val vsaasDeviceList = getActivatedContractDevices()
            val udid: String
            val name: String
            // By default with 3 devices, 0 is all, 1 to 3 map to devices 0 to 2, and 4 is removed.
            // In self mode, 0 to 2 are devices and 3 is removed.
            if (!mAnimSelf && position == 0) {
                name = context.getString(R.string.all)
                // The label is passed as the udid for the rows that have no device.
                udid = name
            } else if (position == vsaasDeviceList.size + if (!mAnimSelf) 1 else 0) {
                name = context.getString(R.string.removed_device)
                udid = name
            } else {
                vsaasDeviceList[position - if (!mAnimSelf) 1 else 0].let {
                    name = it.nickName
                    udid = it.udid
                }
            }
            binding.tvSelected.text = name
            mListener?.onSelect(udid)
            mListener?.onSelectName(name)
            // Runs the close animation on every pick, including picks that come from reset.
            dismissList()
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: SelectedHolder, position: Int) {
            holder.itemView.setOnClickListener {
                setSelectedPosition(position)
            }

            val vsaasDeviceList = getActivatedContractDevices()

            if (!mAnimSelf && position == 0) {
                holder.tv_device.text = context.getString(R.string.all)
            } else if (isActivatedPlanSizeEqualPosition(
                    this@VsaasDeviceSelectedLayout,
                    vsaasDeviceList,
                    position
                )
            ) {
                val name = vsaasDeviceList[position - if (!mAnimSelf) 1 else 0].nickName
                holder.tv_device.text = name
            } else {
                holder.tv_device.text = context.getString(R.string.removed_device)
            }
            // mTextSize comes from getDimension, so it is in pixels and is applied with the pixel
            // unit.
            holder.tv_device.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
            // The highlight follows the stored index, not a udid, so it stays on the same position
            // when the device list changes.
            if (mSelectedPos == position) {
                holder.tv_device.setTextColor(mSelectedColor)
            } else {
                holder.tv_device.setTextColor(mUnSelectedColor)
            }
        }

        private fun isActivatedPlanSizeEqualPosition(
            layout: VsaasDeviceSelectedLayout,
            vsaasDeviceList: List<Device>,
            position: Int
        ): Boolean {
            return position != vsaasDeviceList.size + if (!layout.mAnimSelf) 1 else 0
        }
    }

    class SelectedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_device: TkTextView = itemView.findViewById<TkTextView>(R.id.tv_device)
    }

    companion object {
        private const val DEFAULT_TEXT_SIZE = 16f
        private const val DEFAULT_UNSELECTED_COLOR = Color.DKGRAY
        private const val DEFAULT_SELECTED_COLOR = Color.BLACK
        val DEFAULT_ITEM_HEIGHT = 45f.dpToPx()
    }
}
