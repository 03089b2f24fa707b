/*
 * Holds two fixed sets of ConstraintLayout rules, Portrait and Landscape, for the function bar,
 * bottom bar, PTZ panel, advertisement and player. A caller builds one set with the view ids it
 * anchors to, then passes each view's LayoutParams to the matching constraint method. Each method
 * overwrites only its own fields and returns the same params object. Every field that an
 * orientation does not use is set to UNSET, so applying one set after the other clears the stale
 * anchors. updateFunctionAdapterItems refills two caller-owned lists: portrait keeps top-bar and
 * function-bar items apart, while landscape puts the top-bar items at the head of the function
 * bar.
 */
package com.tutk.hestia.main.liveview

import android.content.Context
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonElement

/**
 * The constructor values are fixed by each subclass. UNSET clears a constraint and PARENT_ID ties
 * it to the parent.
 */
internal sealed class LayoutConfig(
    val isLandscape: Boolean,
    val isFullScreenMode: Boolean,
    val toolBarOrientation: Int,
    private val functionBarWidth: Int,
    private val functionBarHeight: Int,
    private val functionBarPercentWidth: Float,
    private val functionBarPercentHeight: Float,
    private val functionBarBottomToTop: Int,
    private val functionBarAlignParent: Int,
    private val bottomBarPercentWidth: Float,
    private val bottomBarPercentHeight: Float,
    private val bottomBarBottomToBottom: Int,
    private val ptzPanelAlignAnchor: Int,
    private val ptzPanelStartToEnd: Int,
    private val ptzPanelEndToStart: Int,
    private val ptzPanelSizeDimensionRatio: String?,
    private val ptzPanelPercentHeight: Float,
    private val advertisementBottomToTop: Int,
    private val advertisementBottomToBottom: Int,
    private val playerAlignAnchor: Int,
    private val playerTopToBottom: Int,
    private val playerBottomToTop: Int,
) {
    /**
     * In portrait the bar is full width, has height 0 with a 12.5% height percent, sits above the
     * given view, and has no start anchor. In landscape it is full height, has width 0 with a
     * 12.5% width percent, and is pinned to the parent's start.
     */
    fun constraintFunctionBar(params: ConstraintLayout.LayoutParams) = params.apply {
        width = functionBarWidth
        height = functionBarHeight
        matchConstraintPercentWidth = functionBarPercentWidth
        matchConstraintPercentHeight = functionBarPercentHeight
        bottomToTop = functionBarBottomToTop
        startToStart = functionBarAlignParent
    }

    /**
     * Reuses the function bar's width and height, so both bars share one sizing mode. Portrait
     * gives 15% height at the parent's bottom; landscape gives 15% width at the parent's end.
     */
    fun constraintBottomBar(params: ConstraintLayout.LayoutParams) = params.apply {
        width = functionBarWidth
        height = functionBarHeight
        matchConstraintPercentWidth = bottomBarPercentWidth
        matchConstraintPercentHeight = bottomBarPercentHeight
        bottomToBottom = bottomBarBottomToBottom
        endToEnd = functionBarAlignParent
    }

    /**
     * Portrait centres a square panel, 20% of the parent's height, on one anchor view. Landscape
     * clears that anchor and the ratio (null), and places a full-height panel between two given
     * views.
     */
    fun constraintPTZPanel(params: ConstraintLayout.LayoutParams) = params.apply {
        startToStart = ptzPanelAlignAnchor
        endToEnd = ptzPanelAlignAnchor
        startToEnd = ptzPanelStartToEnd
        endToStart = ptzPanelEndToStart
        dimensionRatio = ptzPanelSizeDimensionRatio
        matchConstraintPercentHeight = ptzPanelPercentHeight
    }

    /**
     * Width is the screen width in portrait and the screen height in landscape. With the 72:10
     * ratio, a 1080 px width corresponds to a 150 px height. The horizontal anchors reuse the PTZ
     * panel's values, so the advertisement lines up with the panel.
     */
    fun constraintAdvertisement(context: Context, params: ConstraintLayout.LayoutParams) = params.apply {
        width = getAdvertisementWidth(context)
        dimensionRatio = "72:10"
        bottomToTop = advertisementBottomToTop
        bottomToBottom = advertisementBottomToBottom
        startToStart = ptzPanelAlignAnchor
        endToEnd = ptzPanelAlignAnchor
        startToEnd = ptzPanelStartToEnd
        endToStart = ptzPanelEndToStart
    }

    /**
     * Portrait places the player between two given views. Landscape pins its top and bottom to the
     * parent.
     */
    fun constraintPlayer(params: ConstraintLayout.LayoutParams) = params.apply {
        topToBottom = playerTopToBottom
        bottomToTop = playerBottomToTop
        topToTop = playerAlignAnchor
        bottomToBottom = playerAlignAnchor
    }

    /**
     * Returns pixels taken from the display metrics of the given context.
     */
    abstract fun getAdvertisementWidth(context: Context): Int

    /**
     * Clears and refills both destination lists and leaves the sources unread after that. A source
     * must not be the same list as its destination, because the destination is cleared before the
     * copy.
     */
    abstract fun updateFunctionAdapterItems(
        srcTopBarItems: List<JsonElement?>,
        dstTopBarItems: MutableList<JsonElement?>,
        srcFunctionBarItems: List<JsonElement?>,
        dstFunctionBarItems: MutableList<JsonElement?>,
    )

    /**
     * The arguments are view ids used as anchors; every other value is fixed for portrait.
     */
    internal class Portrait(
        functionBarBottomToTop: Int,
        ptzPanelAlignAnchor: Int,
        advertisementBottomToTop: Int,
        playerTopToBottom: Int,
        playerBottomToTop: Int,
    ) : LayoutConfig(
        isLandscape = false,
        isFullScreenMode = false,
        toolBarOrientation = LinearLayout.HORIZONTAL,
        functionBarWidth = LayoutParams.MATCH_PARENT,
        functionBarHeight = 0,
        functionBarPercentWidth = 1f,
        functionBarPercentHeight = RECYCLER_FUNCTION_VIEW_PERCENT,
        functionBarBottomToTop = functionBarBottomToTop,
        functionBarAlignParent = ConstraintLayout.LayoutParams.UNSET,
        bottomBarPercentWidth = 1f,
        bottomBarPercentHeight = RECYCLER_BOTTOM_PERCENT,
        bottomBarBottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID,
        ptzPanelAlignAnchor = ptzPanelAlignAnchor,
        ptzPanelStartToEnd = ConstraintLayout.LayoutParams.UNSET,
        ptzPanelEndToStart = ConstraintLayout.LayoutParams.UNSET,
        ptzPanelSizeDimensionRatio = "1:1",
        ptzPanelPercentHeight = 0.2f,
        advertisementBottomToTop = advertisementBottomToTop,
        advertisementBottomToBottom = ConstraintLayout.LayoutParams.UNSET,
        playerAlignAnchor = ConstraintLayout.LayoutParams.UNSET,
        playerTopToBottom = playerTopToBottom,
        playerBottomToTop = playerBottomToTop,
    ) {

        // In portrait the advertisement spans the full screen width.
        override fun getAdvertisementWidth(context: Context): Int =
            context.resources.displayMetrics.widthPixels

        override fun updateFunctionAdapterItems(
            srcTopBarItems: List<JsonElement?>,
            dstTopBarItems: MutableList<JsonElement?>,
            srcFunctionBarItems: List<JsonElement?>,
            dstFunctionBarItems: MutableList<JsonElement?>,
        ) {
            // Keeps the first item first and reverses the rest. For example, [A,B,C,D] reverses to
            // [D,C,B,A], then A moves to the front to give [A,D,C,B].
            dstTopBarItems.apply {
                clear()
                addAll(srcTopBarItems)
                reverse()
                // After reversing, move the last item back to the front.
                if (isNotEmpty()) {
                    // Skipped when the list is empty, because removeAt(-1) would throw.
                    add(0, removeAt(size - 1))
                }
            }
            // The function bar gets a plain copy; in portrait the top-bar items do not appear in
            // it.
            dstFunctionBarItems.apply {
                clear()
                addAll(srcFunctionBarItems)
            }
        }
    }

    /**
     * Takes the ids of the two views the PTZ panel and advertisement sit between; every other
     * value is fixed for landscape.
     */
    internal class Landscape(
        ptzPanelStartToEnd: Int,
        ptzPanelEndToStart: Int,
    ) : LayoutConfig(
        isLandscape = true,
        isFullScreenMode = true,
        toolBarOrientation = LinearLayout.VERTICAL,
        functionBarWidth = 0,
        functionBarHeight = LayoutParams.MATCH_PARENT,
        functionBarPercentWidth = RECYCLER_FUNCTION_VIEW_PERCENT,
        functionBarPercentHeight = 1f,
        functionBarBottomToTop = ConstraintLayout.LayoutParams.UNSET,
        functionBarAlignParent = ConstraintLayout.LayoutParams.PARENT_ID,
        bottomBarPercentWidth = RECYCLER_BOTTOM_PERCENT,
        bottomBarPercentHeight = 1f,
        bottomBarBottomToBottom = ConstraintLayout.LayoutParams.UNSET,
        ptzPanelAlignAnchor = ConstraintLayout.LayoutParams.UNSET,
        ptzPanelStartToEnd = ptzPanelStartToEnd,
        ptzPanelEndToStart = ptzPanelEndToStart,
        ptzPanelSizeDimensionRatio = null,
        ptzPanelPercentHeight = 1f,
        advertisementBottomToTop = ConstraintLayout.LayoutParams.UNSET,
        advertisementBottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID,
        playerAlignAnchor = ConstraintLayout.LayoutParams.PARENT_ID,
        playerTopToBottom = ConstraintLayout.LayoutParams.UNSET,
        playerBottomToTop = ConstraintLayout.LayoutParams.UNSET,
    ) {

        /**
         * In landscape the advertisement width follows the screen height.
         */
        override fun getAdvertisementWidth(context: Context): Int =
            context.resources.displayMetrics.heightPixels

        override fun updateFunctionAdapterItems(
            srcTopBarItems: List<JsonElement?>,
            dstTopBarItems: MutableList<JsonElement?>,
            srcFunctionBarItems: List<JsonElement?>,
            dstFunctionBarItems: MutableList<JsonElement?>,
        ) {
            // In landscape the top bar keeps its source order, with no reversal.
            dstTopBarItems.apply {
                clear()
                addAll(srcTopBarItems)
            }
            // Top-bar items come first, then the function items. For example, top [A,B] and
            // function [X] give [A,B,X].
            dstFunctionBarItems.apply {
                clear()
                if (dstTopBarItems.isNotEmpty()) {
                    addAll(dstTopBarItems)
                }
                addAll(srcFunctionBarItems)
            }
        }
    }
}

/**
 * The function bar's share of the parent: its height in portrait and its width in landscape.
 */
private const val RECYCLER_FUNCTION_VIEW_PERCENT = 0.125f

/**
 * The bottom bar's share of the parent: its height in portrait and its width in landscape.
 */
private const val RECYCLER_BOTTOM_PERCENT = 0.15f
