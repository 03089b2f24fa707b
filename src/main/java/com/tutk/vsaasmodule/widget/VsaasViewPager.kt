/*
 * A ViewPager whose swiping can be turned off and whose long jumps can skip the page animation.
 * With scrolling off, touches are neither intercepted from children nor used for paging, but they
 * are still consumed.
 */
package com.tutk.vsaasmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class VsaasViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var mCanScroll: Boolean = true
    //ViewPage切换页面时的动画效果 (瞬间切换)
    private var mShowChangeAnim: Boolean = true

    fun setCanScroll(scroll: Boolean) {
        mCanScroll = scroll
    }

    fun setShowChangeAnim(showChangeAnim: Boolean) {
        mShowChangeAnim = showChangeAnim
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = if (mCanScroll) super.onInterceptTouchEvent(ev) else false

    override fun onTouchEvent(ev: MotionEvent) = if (mCanScroll) super.onTouchEvent(ev) else true

    override fun setCurrentItem(item: Int) {
        // Neighbouring pages keep the default behaviour. Jumps of two or more pages, such as from
        // 0 to 3, animate only if mShowChangeAnim is true.
        if (abs(currentItem - item) <= 1) {
            super.setCurrentItem(item)
        } else {
            super.setCurrentItem(item, mShowChangeAnim)
        }
    }

}
