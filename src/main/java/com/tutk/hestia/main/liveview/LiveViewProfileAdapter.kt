/*
 * Lays out a bar of live-view controls, described by JSON items, in a RecyclerView with one
 * ConstraintLayout cell per item; the first and last cells are sized apart from the middle ones.
 * setOrientation must run before binding, because it stores the axis and computes fixedSize and
 * itemSize from the screen size, and onBindViewHolder and setHolderLayoutSize both read these. On
 * bind, the holder builds its component from the item and the two listeners, and the cell is
 * sized. The component view is then placed in the cell by constraints, biases and margins that
 * depend on item count and position. Cached states in appFunctionsState are pushed onto holders as
 * they attach, and notifyItemEnable rebinds every item to apply a new enabled flag.
 */
package com.tutk.hestia.main.liveview

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.UIComponentData
import com.tutk.hestia.main.uiprofile.themes.parser.BasicCameraControlParser
import com.tutk.hestia.nebula.protocol.AppFunction
import java.util.concurrent.ScheduledFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@SuppressLint("NotifyDataSetChanged")
class LiveViewProfileAdapter(
    private val uiComponentData: UIComponentData,
    private val isNeedSetOtaBadge: Boolean,
    val items: List<JsonElement>,
    private val bodyType: BasicCameraControlParser.Body,
    private val appFunctionsState: HashMap<AppFunction.FunctionType, Any?>,
    private val onGetStateListener: UIComponent.OnGetStateListener,
    private val onSetStateListener: UIComponent.OnSetStateListener
) : RecyclerView.Adapter<LiveViewProfileHolder>() {

    /**
     * Cell length along the bar axis for the first and last items; only setOrientation sets it,
     * and it is zero until that runs.
     */
    private var fixedSize = 0
    /**
     * Cell length for middle items, and the unit from which Header cell sizes and the two-item
     * margins are derived.
     */
    private var itemSize = 0
    private var getWifiRssiSchedule: ScheduledFuture<*>? = null
    /**
     * Chooses the bar axis: true sizes cells by height with full width, false sizes them by width
     * with full height.
     */
    internal var isLandscape = false
    /**
     * Enabled flag given to every bound component except the settings-page one; set through
     * notifyItemEnable.
     */
    private var isItemEnabled = false

    /**
     * Reapplies the last known state for this holder's function type each time its view comes on
     * screen; types with no entry or a null value are left untouched.
     */
    override fun onViewAttachedToWindow(holder: LiveViewProfileHolder) {
        super.onViewAttachedToWindow(holder)
        appFunctionsState[holder.getAppFunctionType()]?.let {
            holder.updateComponent(holder.getAppFunctionType(), it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewProfileHolder {
        // Each cell gets a fresh container that fills the parent; setHolderLayoutSize overwrites
        // one dimension on every bind.
        val containerView = ConstraintLayout(parent.context)
        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        containerView.layoutParams = layoutParams
        return LiveViewProfileHolder(uiComponentData, containerView, isNeedSetOtaBadge)
    }

    /**
     * Sets the cell length on the bar axis while the cross axis fills the parent.
     */
    private fun setHolderLayoutSize(remainItemCount: Int, holder: LiveViewProfileHolder) {
        val position = holder.bindingAdapterPosition

        holder.itemView.layoutParams.let {
            lateinit var setItemViewSize: (adapter: LiveViewProfileAdapter, layoutParams: ViewGroup.LayoutParams, size: Int) -> Unit
            setItemViewSize = { adapter, layoutParams, size ->
                if (adapter.isLandscape) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = size
                } else {
                    layoutParams.width = size
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

            // The two end cells always get fixedSize, whatever the count or body type.
            if (position == 0 || position == itemCount - 1) {
                setItemViewSize(this, it, fixedSize)
            } else {
                // Header bars with at most five items share itemSize * remainItemCount among the
                // middle cells, and position 1 takes the remainder: with four items and itemSize
                // 350, height is 700 and eachIndex 233, so position 1 gets 700 - 233 = 467 and
                // position 2 gets 233.
                if (itemCount <= 5 && bodyType == BasicCameraControlParser.Body.Header) {
                    val height = itemSize * remainItemCount
                    val eachIndex = height / 3

                    val size = if (position == 1) {
                        height - eachIndex * (remainItemCount - 1)
                    } else {
                        eachIndex
                    }

                    setItemViewSize(this, it, size)
                } else {
                    setItemViewSize(this, it, itemSize)
                }
            }

            // Reassigning the params makes the changed size take effect on the view.
            holder.itemView.layoutParams = it
        }
    }

    override fun onBindViewHolder(holder: LiveViewProfileHolder, position: Int) {
        // A failed component build is only logged; binding continues, so the cell is still sized.
        if (!holder.setComponent(
                items[position],
                onGetStateListener,
                onSetStateListener
            )
        ) Timber.tag("UI").w("[LiveViewProfileAdapter] Create ui component failed.")

        // Middle items are all items except the first and last.
        val remainItemCount = itemCount - 2
        setHolderLayoutSize(remainItemCount, holder)

        // Without a component view, no enabling or placement is done.
        val view = holder.getView() ?: return
        if (holder.getAppFunctionType() == AppFunction.FunctionType.GotoSettingPage) {
            view.isEnabled = true
        } else {
            view.isEnabled = isItemEnabled
        }
        // lp is the view's own params object, so these edits already apply to it; the view is
        // first centred in its cell with no margins, then adjusted for two to five items.
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        lp.horizontalBias = 0.5f
        lp.verticalBias = 0.5f
        lp.leftMargin = 0
        lp.topMargin = 0
        lp.rightMargin = 0
        lp.bottomMargin = 0
        var onGlobalLayoutListener: OnGlobalLayoutListener? = null

        if (itemCount in 2..5) {
            // The first item loses its left (or top) constraint, so it sits at the right (or
            // bottom) edge of its cell; with only two items it is also kept itemSize / 2 from that
            // edge.
            if (position == 0) {
                if (isLandscape) {
                    lp.topToTop = ConstraintLayout.LayoutParams.UNSET
                    if (itemCount == 2) {
                        lp.bottomMargin = itemSize / 2
                    }
                } else {
                    lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    if (itemCount == 2) {
                        lp.rightMargin = itemSize / 2
                    }
                }
            } else if (position == itemCount - 1) {
                // Mirror of the first item: the last one loses its right (or bottom) constraint
                // and sits at the left (or top) edge, itemSize / 2 inside it when there are two
                // items.
                if (isLandscape) {
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    if (itemCount == 2) {
                        lp.topMargin = itemSize / 2
                    }
                } else {
                    lp.rightToRight = ConstraintLayout.LayoutParams.UNSET
                    if (itemCount == 2) {
                        lp.leftMargin = itemSize / 2
                    }
                }
            } else {
                // Header bars of three or four items place position 1 from measured sizes, and any
                // later middle item by a fixed quarter step.
                if (bodyType == BasicCameraControlParser.Body.Header && itemCount < 5) {
                    if (position == 1) {
                        // Position 1 needs the measured sizes of the cell and the view, so its
                        // margin is computed in a layout callback instead of here.
                        onGlobalLayoutListener = object : OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // Removing itself first keeps the margin change, which causes
                                // another layout pass, from calling it again.
                                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                onAppGlobalLayout()
                            }

                            override fun onAppGlobalLayout() {
                                // Margin is indexIndex * parentSize - childSize / totalItemSize,
                                // with integer division in the second term: for four items
                                // remainItemCount is 2, totalItemSize 2, eachIndex 0.5 and
                                // indexIndex 0.5 * (1 + 0.5) = 0.75, so a 467 px cell and a 100 px
                                // view give 350 - 50 = 300; for three items the factor is about
                                // 0.78 and the child term is childSize / 3.
                                val fullIndex = 3
                                val totalItem = fullIndex + 1
                                val totalItemSize = totalItem - remainItemCount
                                val eachIndex = 1f / totalItemSize
                                val indexIndex = eachIndex * (fullIndex - remainItemCount + eachIndex)
                                var parentSize = holder.itemView.width
                                var childSize = view.width
                                if (isLandscape) {
                                    parentSize = holder.itemView.height
                                    childSize = view.height
                                }
                                val newLp = view.layoutParams as ConstraintLayout.LayoutParams
                                if (isLandscape) {
                                    newLp.topMargin = (indexIndex * parentSize - childSize / totalItemSize).toInt()
                                    // The far-side constraint is dropped so the margin alone
                                    // positions the view from the start edge.
                                    newLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                                } else {
                                    newLp.leftMargin = (indexIndex * parentSize - childSize / totalItemSize).toInt()
                                    newLp.rightToRight = ConstraintLayout.LayoutParams.UNSET
                                }
                                view.layoutParams = newLp
                            }
                        }
                    } else {
                        // Quarter steps from the end: position 2 gets 1 - 3/4 = 0.25.
                        val verticalBias = 1 - (position + 1) * (1f / 4)
                        if (isLandscape) {
                            lp.horizontalBias = 0.5f
                            lp.verticalBias = verticalBias
                        } else {
                            lp.horizontalBias = verticalBias
                            lp.verticalBias = 0.5f
                        }
                    }
                } else {
                    // The centre item of an odd count keeps the default bias.
                    if (itemCount % 2 == 0 || position != (itemCount / 2)) {
                        // Evenly spaced biases falling from 1: with five items, positions 1 and 3
                        // get 0.75 and 0.25; with four, positions 1 and 2 get about 0.67 and 0.33.
                        val verticalBias = 1 - position * (1f / (itemCount - 1))
                        if (isLandscape) {
                            lp.horizontalBias = 0.5f
                            lp.verticalBias = verticalBias
                        } else {
                            lp.horizontalBias = verticalBias
                            lp.verticalBias = 0.5f
                        }
                    }
                }
            }
        }

        // When a callback exists, the params are applied later by onAppGlobalLayout instead.
        if (onGlobalLayoutListener == null) {
            view.layoutParams = lp
        }

        // Hands the callback over so it runs once soon after this bind and again on the next
        // layout pass.
        LiveViewProfileHelp.setSelectorByNet(view, onGlobalLayoutListener)
    }

    override fun getItemCount(): Int = items.size

    fun setOrientation(isLandscape: Boolean) {
        this.isLandscape = isLandscape

        // An empty list skips the size computation, whose two-or-fewer branch divides by
        // itemCount.
        if (itemCount == 0) return

        // Splits wholeSize into end and middle lengths: for 1000 px and four items, fixedSize is
        // 1000 * 0.75 / 5 = 150 and itemSize is (1000 - 300) / 2 = 350; two items give 500 for
        // each end and itemSize 700; six or more give 181 for every cell, so six cells already
        // exceed 1000 px.
        val fixHolderLayoutSize: (adapter: LiveViewProfileAdapter, wholeSize: Int) -> Unit = { adapter, wholeSize ->
            if (adapter.itemCount <= 2) {
                adapter.fixedSize = wholeSize / adapter.itemCount
                adapter.itemSize = (wholeSize - 2 * (wholeSize * 0.75f / 5)).toInt()
            } else if (adapter.itemCount <= 5) {
                adapter.fixedSize = (wholeSize * 0.75f / 5).toInt()
                adapter.itemSize = (wholeSize - 2 * adapter.fixedSize) / (adapter.itemCount - 2)
            } else {
                adapter.fixedSize = (wholeSize / 5.5f).toInt()
                adapter.itemSize = adapter.fixedSize
            }
        }

        // The bar length comes from the full display width in portrait and the height in
        // landscape, not from the parent view.
        var wholeSize = uiComponentData.activity.resources.displayMetrics.widthPixels
        if (isLandscape) {
            wholeSize = uiComponentData.activity.resources.displayMetrics.heightPixels
        }
        fixHolderLayoutSize(this, wholeSize)
    }

    /**
     * Binding reads isItemEnabled, so the whole list is rebound on the main thread; the cast needs
     * the activity to be a LifecycleOwner.
     */
    fun notifyItemEnable(enable: Boolean) {
        isItemEnabled = enable
        (uiComponentData.activity as LifecycleOwner).lifecycleScope.launch(Dispatchers.Main) {
            notifyDataSetChanged()
        }
    }

    /**
     * cancel(true) also interrupts the task if it is running; clearing the reference makes a
     * second call do nothing.
     */
    fun stopPeriodGetWifiRssi() {
        getWifiRssiSchedule?.let {
            it.cancel(true)
        }
        getWifiRssiSchedule = null
    }

    companion object {
        private const val TAG = "LiveViewProfileAdapter"

        private const val MAX_HEADER_INDEX = 5
    }
}
