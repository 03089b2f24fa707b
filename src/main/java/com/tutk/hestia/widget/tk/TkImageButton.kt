/*
 * An image view that passes each setEnabled call to one optional callback and can attach a red
 * Material badge at its top-end corner. The badge is attached after the next layout pass, because
 * its offsets depend on the view's measured size.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

open class TkImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var onEnabledListener: ((Boolean) -> Unit)? = null

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The callback runs after super, so it sees the new state, and it is called even when the
        // value does not change.
        onEnabledListener?.invoke(enabled)
    }

    fun setOnEnabledListener(listener: (Boolean) -> Unit) {
        onEnabledListener = listener
    }

    fun setBadge() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so that each setBadge call attaches only one
                // badge. The offsets are a quarter of the view's size: a 32x40 view gets a
                // horizontal offset of 8 and a vertical offset of 10.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                BadgeDrawable.create(context).apply {
                    badgeGravity = BadgeDrawable.TOP_END
                    backgroundColor = Color.RED
                    verticalOffset = height / 4
                    horizontalOffset = width / 4
                    isVisible = true
                    BadgeUtils.attachBadgeDrawable(this, this@TkImageButton)
                }
            }
        })
    }
}
