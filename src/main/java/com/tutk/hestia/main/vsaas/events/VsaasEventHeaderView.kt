/*
 * Refresh header for the SmartRefreshLayout library, built the same way as VsaasEventFootView. It
 * shows a static inflated view that slides with the content and ignores drag, colour and state
 * callbacks. It finishes with no delay.
 */
package com.tutk.hestia.main.vsaas.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.tutk.hausetopia.android.R

open class VsaasEventHeaderView(context: Context) : LinearLayout(context), RefreshHeader {

    init {
        LayoutInflater.from(context).inflate(R.layout.vsaas_holder_event_list_foot, this)
    }

    override fun setPrimaryColors(vararg colors: Int) {}

    /**
     * Translate makes the header move down with the content as it is pulled.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * Returns itself, so the refresh layout places this view directly.
     */
    override fun getView(): View {
        return this
    }

    /**
     * Claims the auto open as handled without running any animation of its own.
     */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return true
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Zero asks for no hold time before the header closes after a refresh.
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
     * The kernel is not kept, so this header never asks the layout to change state.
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
}
