/*
 * A dropdown device picker: a header shows the current choice, and a list below offers an "all"
 * row, one row per device of the activated plan and a remove row. Tapping the header shows or
 * hides the list with slide animations. Tapping a row sets the header text, reports the key and
 * name to the SelectListener, hides the list and redraws so only the picked row uses the selected
 * color. In anim-self mode the whole layout is shown, hidden and animated instead of just the
 * list, and the "all" row is left out, so every device row moves up by one position.
 */
package com.tutk.vsaasmodule.activity.events

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.util.VsaasDensityUtils

@SuppressLint("CustomViewStyleable")
class VsaasDeviceSelectedLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val DEFAULT_TEXT_SIZE = 16f
    private val DEFAULT_UNSELECTED_COLOR = Color.DKGRAY
    private val DEFAULT_SELECTED_COLOR = Color.BLACK
    private val DEFAULT_ITEM_HEIGHT = VsaasDensityUtils.dp2px(45f)

    private var mTextSize: Float
    private var mUnSelectedColor: Int
    private var mSelectedColor: Int
    private var mItemHeight: Float
    internal var mListener: SelectListener? = null
    /**
     * Adapter position of the highlighted row, not a device index; with the "all" row shown,
     * device index i sits at position i + 1.
     */
    internal var mSelectedPos = 0
    /**
     * When true, this whole view is animated and shown or hidden instead of the list, and there is
     * no "all" row.
     */
    internal var mAnimSelf = false

    private lateinit var mSelectedAdapter: SelectedAdapter

    /**
     * Looked up on every access, so these work only after the inflate in init; the non-null
     * assertion throws if the inflated layout lacks the id.
     */
    private val layout_selected get() = findViewById<ConstraintLayout>(R.id.layout_selected)!!
    private val name_recycler_view get() = findViewById<RecyclerView>(R.id.name_recycler_view)!!
    private val tv_selected get() = findViewById<TextView>(R.id.tv_selected)!!

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VsaasEventDeviceSelected)
        // The default text size is 16sp in pixels, like a size from the attribute, and both are
        // applied in pixels.
        mTextSize = typedArray.getDimension(R.styleable.VsaasEventDeviceSelected_vs_text_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, resources.displayMetrics))
        mUnSelectedColor = typedArray.getColor(R.styleable.VsaasEventDeviceSelected_vs_unselected_color, DEFAULT_UNSELECTED_COLOR)
        mSelectedColor = typedArray.getColor(R.styleable.VsaasEventDeviceSelected_vs_selected_color, DEFAULT_SELECTED_COLOR)
        mItemHeight = typedArray.getDimension(R.styleable.VsaasEventDeviceSelected_vs_item_height, DEFAULT_ITEM_HEIGHT)
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.vsaas_layout_device_selected, this, true)
        // The header gets the same height as each list row.
        layout_selected.layoutParams.height = mItemHeight.toInt()
        layout_selected.setOnClickListener {
            // Checks the visibility of whichever view the current mode animates.
            if (getViewVisibility() != View.VISIBLE) showList()
            else dismissList()
        }
        mSelectedAdapter = SelectedAdapter()
        // A one-column vertical staggered grid lays the rows out as a plain vertical list.
        name_recycler_view.layoutManager = StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL)
        name_recycler_view.adapter = mSelectedAdapter
    }

    /**
     * In anim-self mode the list stays visible inside a hidden layout, so showing the list means
     * showing this view. The redraw is needed because the row count and position offsets change
     * with the mode.
     */
    fun setAnimSelf(animSelf: Boolean) {
        mAnimSelf = animSelf
        if (animSelf) {
            name_recycler_view.visibility = View.VISIBLE
            visibility = View.GONE
        }
        mSelectedAdapter.notifyDataSetChanged()
    }

    fun dismissRecyclerView() {
        if (getViewVisibility() == View.VISIBLE) dismissList()
    }

    fun setSelectListener(listener: SelectListener) {
        mListener = listener
    }

    fun notifyDataSetChanged() {
        mSelectedAdapter.notifyDataSetChanged()
    }

    /**
     * Maps a key back to a row position. Example: with the "all" row shown, a udid at device index
     * 2 selects position 3. If the udid is unknown or there is no plan, the old position is kept.
     */
    fun notifyDataSetChanged(udid: String) {
        if (udid == context.getString(R.string.vsaas_text_option_remove)) {
            mSelectedPos = mSelectedAdapter.itemCount - 1
        } else if (udid == context.getString(R.string.vsaas_text_all)) {
            mSelectedPos = 0
        } else {
            val pos = VsaasInstance.getActivatedPlan()?.devices?.indexOfKey(udid)
            if (pos != null && pos > -1) {
                mSelectedPos = pos + if (!mAnimSelf) 1 else 0
            }
        }
        mSelectedAdapter.notifyDataSetChanged()
    }

    inner class SelectedAdapter : RecyclerView.Adapter<SelectedHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedHolder {
            val holder = SelectedHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.vsaas_holder_event_device_select, parent, false)
            )
            holder.itemView.layoutParams.height = mItemHeight.toInt()
            return holder
        }

        override fun getItemCount(): Int {
            // Devices plus the remove row, plus the "all" row when shown. Example: with 3 devices
            // this is 5 rows, or 4 in anim-self mode; with no plan it is 2 or 1.
            return VsaasInstance.getActivatedPlan()?.devices?.size?.plus(if (mAnimSelf) 1 else 2) ?: if (mAnimSelf) 1 else 2
        }

        override fun onBindViewHolder(holder: SelectedHolder, position: Int) {
            // The click handler captures this row's position when the row is bound.
            holder.itemView.setOnClickListener {
                mSelectedPos = position
                val activatedPlan = VsaasInstance.getActivatedPlan()
                val name: String
                val key: String
                if (!mAnimSelf && position == 0) {
                    name = context.getString(R.string.vsaas_text_all)
                    key = name
                } else if (position != (activatedPlan?.devices?.size ?: 0) + if (mAnimSelf) 0 else 1) {
                    name = activatedPlan!!.devices.valueAt(position - if (mAnimSelf) 0 else 1)
                    key = activatedPlan.devices.keyAt(position - if (mAnimSelf) 0 else 1)
                } else {
                    key = context.getString(R.string.vsaas_text_option_remove)
                    name = key
                }
                tv_selected.text = name
                // The key (a udid, or the "all" or remove text) is reported first, then the
                // display name.
                mListener?.onSelect(key)
                mListener?.onSelectName(name)
                dismissList()
                // Rebinds every row so the selected color moves to the new position.
                notifyDataSetChanged()
            }
            val activatedPlan = VsaasInstance.getActivatedPlan()
            // Uses the same position mapping as the click handler; with no plan, every row other
            // than "all" shows the remove text.
            if (!mAnimSelf && position == 0) holder.tv_device.text = context.getString(R.string.vsaas_text_all)
            else if (activatedPlan != null && position != activatedPlan.devices.size + if (mAnimSelf) 0 else 1) {
                val name = activatedPlan.devices.valueAt(position - if (mAnimSelf) 0 else 1)
                holder.tv_device.text = name
            } else {
                holder.tv_device.text = context.getString(R.string.vsaas_text_option_remove)
            }
            // The size is set in pixels because mTextSize is already in pixels.
            holder.tv_device.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
            if (mSelectedPos == position) {
                holder.tv_device.setTextColor(mSelectedColor)
            } else {
                holder.tv_device.setTextColor(mUnSelectedColor)
            }
        }
    }

    /**
     * The view is made visible before the in animation starts, so the animation can be seen.
     */
    fun showList() {
        tv_selected.isSelected = true
        setViewVisibility(View.VISIBLE)
        val animation = AnimationUtils.loadAnimation(context, R.anim.vsaas_top_in_anim)
        startAnim(animation)
    }

    /**
     * Visibility changes to GONE only when the out animation ends; hiding it earlier would cut the
     * animation off.
     */
    internal fun dismissList() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.vsaas_top_out_anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                tv_selected.isSelected = false
                setViewVisibility(View.GONE)
            }
        })
        startAnim(animation)
    }

    /**
     * The same mode check is used here and in both visibility helpers, so they must always pick
     * the same view.
     */
    private fun startAnim(animation: Animation?) {
        if (mAnimSelf) startAnimation(animation)
        else name_recycler_view.startAnimation(animation)
    }

    private fun setViewVisibility(visibility: Int) {
        if (mAnimSelf) this.visibility = visibility
        else name_recycler_view.visibility = visibility
    }

    private fun getViewVisibility(): Int {
        return if (mAnimSelf) this.visibility
        else name_recycler_view.visibility
    }

    class SelectedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_device: TextView = itemView.findViewById(R.id.tv_device)!!
    }

    interface SelectListener {
        fun onSelect(udid: String)
        /**
         * Has a default empty body, so listeners only have to implement onSelect.
         */
        fun onSelectName(name: String) {}
    }
}
