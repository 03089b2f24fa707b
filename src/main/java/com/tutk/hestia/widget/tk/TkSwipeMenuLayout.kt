/*
 * Measures the first child against the parent's width; that child's height becomes the row height.
 * Each later child is measured to its own width at exactly that height and placed right after the
 * previous one. A drag scrolls the view between 0 and the summed menu width, and on release the
 * row snaps fully open or shut. The view intercepts only after the horizontal movement passes the
 * touch slop, so taps still reach the children. menuState records where the last release or reset
 * left the row.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * A row whose first child is the content and whose other children are menu buttons laid out to
 * its right; swiping the row to the left reveals the menu.
 */
class TkSwipeMenuLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    enum class MenuState {
        CLOSE, LEFT_OPEN
    }

    var menuState: MenuState = MenuState.CLOSE
        private set

    private var canLeftSwipe = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var isDragging = false

    /**
     * Recomputed on each read from the measured widths of the children after the first. With a
     * single child it is 0, so the row never opens.
     */
    private val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    fun setCanLeftSwipe(canLeftSwipe: Boolean) {
        this.canLeftSwipe = canLeftSwipe
        // Turning swiping off also closes a menu that is open.
        if (!canLeftSwipe) resetStatus()
    }

    /**
     * Closes the menu at once.
     */
    fun resetStatus() {
        scrollTo(0, 0)
        menuState = MenuState.CLOSE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                height = child.measuredHeight
            } else {
                // An UNSPECIFIED width lets each menu child take the width it wants, and the exact
                // height makes it match the content row.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            }
        }
        // The view's own width comes from the content alone, so the menu children lie past the
        // right edge until the view is scrolled.
        val width = if (childCount > 0) getChildAt(0).measuredWidth else 0
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                isDragging = false
            }
            // Only horizontal distance from the down point counts, so with a slop of 8 px a 10 px
            // sideways move starts dragging.
            MotionEvent.ACTION_MOVE -> if (canLeftSwipe && abs(ev.x - downX) > touchSlop) {
                isDragging = true
                // Stops the parent from intercepting the rest of this gesture once the drag has
                // begun.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return isDragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When swiping is off, the default ViewGroup handling applies.
        if (!canLeftSwipe) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left raises scrollX. For example, scrollX 40, lastX 200 and x
                // 180 give 60, which is then clamped to [0, menuWidth].
                val target = (scrollX + (lastX - event.x)).toInt().coerceIn(0, menuWidth)
                scrollTo(target, 0)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Past half the menu the row snaps open, otherwise it snaps shut.
                if (scrollX > menuWidth / 2) {
                    // With a 200 px menu, a release at scrollX 120 opens the row; at 100 it
                    // closes, because half is compared strictly.
                    scrollTo(menuWidth, 0)
                    menuState = MenuState.LEFT_OPEN
                } else {
                    resetStatus()
                }
                isDragging = false
            }
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true
    }
}
