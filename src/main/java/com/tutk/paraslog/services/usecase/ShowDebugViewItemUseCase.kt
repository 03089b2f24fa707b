/*
 * Shows a draggable overlay icon over the app while SDK or app logging is enabled, and opens the
 * history log screen when it is tapped. onCreate shows the icon and registers activity callbacks
 * that add or remove it as activities are created, resumed and destroyed. onDestroy unregisters
 * the callbacks and removes the icon. Dragging moves the window by rewriting the shared
 * layoutParams.
 */
package com.tutk.paraslog.services.usecase

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat.TRANSLUCENT
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import com.tutk.paraslog.activities.ParasHistoryLogActivity
import com.tutk.paraslog.utils.ParasPreferences
import com.tutk.paraslog.widget.DebugTipsView
import java.util.Stack
import kotlin.math.abs
import kotlin.math.roundToInt

internal class ShowDebugViewItemUseCase(private val context: Application) {

    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val preferences: ParasPreferences = ParasPreferences.getInstance(context)

    /**
     * Changes only after an addView or removeView call returns normally; the lifecycle callbacks
     * read it so they don't add or remove the view a second time.
     */
    private var debugIconShown = false
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    /**
     * At ACTION_DOWN this holds the view's x and y minus the finger's raw position, and it is
     * added to each later raw position.
     */
    private val touchStart = PointF()
    /**
     * Window position saved at the end of the previous drag, so the next drag continues from there
     * instead of from the top-left corner.
     */
    private val touchOffset = PointF(0F, 0F)

    /**
     * TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, and FLAG_NOT_FOCUSABLE
     * leaves key input with the app's own windows; top-start gravity makes x and y count from the
     * top-left.
     */
    private val layoutParams = WindowManager.LayoutParams(
        WRAP_CONTENT,
        WRAP_CONTENT,
        TYPE_APPLICATION_OVERLAY,
        FLAG_NOT_FOCUSABLE,
        TRANSLUCENT
    ).apply {
        gravity = Gravity.TOP or Gravity.START
        x = 0
        y = 0
    }
    private val debugView = DebugTipsView(context).apply {
        setOnTouchListener(::onDragTouch)
        setOnClickListener(::onIconClick)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onDragTouch(view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            // Returning false here and on move lets the view still handle the gesture, so a plain
            // tap can reach the click listener.
            ACTION_DOWN -> {
                touchStart.x = debugView.x - event.rawX
                touchStart.y = debugView.y - event.rawY
                false
            }
            ACTION_MOVE -> {
                // Example: with view x 0, a down at raw 300 gives touchStart.x -300, and a move to
                // raw 350 gives x 50. Adding a touchOffset.x of 100 gives window x 150, clamped to
                // 0 through screen width minus icon width.
                val x = event.rawX + touchStart.x
                val y = event.rawY + touchStart.y

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    layoutParams.x =
                        (x.roundToInt() + touchOffset.x).roundToInt().coerceIn(
                            0,
                            windowManager.currentWindowMetrics.bounds.width() - debugView.width
                        )
                } else {
                    layoutParams.x =
                        (x.roundToInt() + touchOffset.x).roundToInt()
                            .coerceIn(0, windowManager.defaultDisplay.width - debugView.width)
                }

                // From API 30 the vertical limit also subtracts the top and bottom system bar
                // insets. For example, with 2400 bounds, a 120 icon and insets of 80 and 130, y is
                // capped at 2070.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val insets = windowManager.currentWindowMetrics.windowInsets.getInsets(
                        WindowInsets.Type.systemBars()
                    )

                    val statusAndNavigationHeight = insets.bottom + insets.top

                    layoutParams.y = (y.roundToInt() + touchOffset.y).roundToInt().coerceIn(
                        0, windowManager.currentWindowMetrics.bounds.height() - debugView.height
                                - statusAndNavigationHeight
                    )
                } else {
                    layoutParams.y = (y.roundToInt() + touchOffset.y).roundToInt()
                        .coerceIn(0, windowManager.defaultDisplay.height - debugView.height)
                }

                windowManager.updateViewLayout(debugView, layoutParams)

                return false
            }
            ACTION_UP -> {
                val x = event.rawX + touchStart.x
                val y = event.rawY + touchStart.y
                // The offset is always saved; the up event is consumed only when the finger moved
                // beyond the touch slop, so a tap still reaches the click listener.
                touchOffset.x = layoutParams.x.toFloat()
                touchOffset.y = layoutParams.y.toFloat()
                val slop = ViewConfiguration.get(view.context).scaledTouchSlop
                return abs(x - debugView.x) > slop || abs(y - debugView.y) > slop
            }
            else -> {
                false
            }
        }
    }

    private fun onIconClick(view: View) {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the Application context
        // rather than from an activity.
        val logIntent = ParasHistoryLogActivity.getIntent(context).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(logIntent)
    }

    private fun setLifecycleListener() {
        val stack = Stack<Activity>()

        // The stack tracks live activities: the icon is shown when one is created and removed once
        // the last one is destroyed.
        context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                stack.add(activity)

                if (!debugIconShown && !stack.isEmpty()) {
                    showDebugIconIfNeed()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                stack.remove(activity)

                if (debugIconShown && stack.isEmpty()) {
                    hideDebugIcon()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // The icon is hidden while the history log screen it opens is resumed. It comes
                // back when any other activity resumes, subject to the preferences.
                if (activity is ParasHistoryLogActivity) {
                    if (debugIconShown) {
                        hideDebugIcon()
                    }
                } else {
                    if (!debugIconShown) {
                        showDebugIconIfNeed()
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityStopped(activity: Activity) = Unit
        }.also { lifecycleCallbacks = it })
    }

    /**
     * When neither log type is enabled, it removes the view instead. Exceptions from addView or
     * removeView are swallowed and leave debugIconShown unchanged.
     */
    fun showDebugIconIfNeed() {
        try {
            if (preferences.isSdkLogEnabled() || preferences.isAppLogEnabled()) {
                windowManager.addView(debugView, layoutParams)
                debugIconShown = true
            } else {
                windowManager.removeView(debugView)
                debugIconShown = false
            }
        } catch (e: Exception) {
        }
    }

    fun hideDebugIcon() {
        try {
            windowManager.removeView(debugView)
            debugIconShown = false
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the icon right away, then registers callbacks so later activity events keep it in
     * step.
     */
    fun onCreate() {
        showDebugIconIfNeed()
        setLifecycleListener()
    }

    fun onDestroy() {
        // Unregistering before removal means no later activity event adds the icon back.
        lifecycleCallbacks?.let { context.unregisterActivityLifecycleCallbacks(it) }
        lifecycleCallbacks = null
        hideDebugIcon()
    }
}
