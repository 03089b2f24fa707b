/*
 * Refresh footer for the SmartRefreshLayout library that only shows a fixed inflated layout. It
 * slides with the content and ignores drag, colour and state callbacks. It also reports no delay
 * when a load finishes, so the layout handles the whole load cycle while this view stays static.
 */
package com.tutk.hestia.main.vsaas.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.tutk.hausetopia.android.R

open class VsaasEventFootView(context: Context) : LinearLayout(context), RefreshFooter {

    init {
        // Attaches the footer layout as a child of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.vsaas_holder_event_list_foot, this)
    }

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the footer move along with the content rather than stay fixed behind it.
        return SpinnerStyle.Translate
    }

    /**
     * Returns itself, so the refresh layout places this view directly.
     */
    override fun getView(): View {
        return this
    }

    /**
     * Reports the auto open as handled without running any animation of its own.
     */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return true
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Zero means no extra hold time before the footer closes after loading.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    /**
     * Horizontal drag is declared unsupported above, so there is nothing to track here.
     */
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    /**
     * The kernel is not kept, so this footer never asks the layout to change state.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    /**
     * False reports that this footer does not show a no-more-data state.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return false
    }
}
