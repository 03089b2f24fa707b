/*
 * Displays dewarped fisheye video on an OpenGL ES 3 surface that redraws only when asked. Touches
 * go to a GestureHelper, whose listener turns drags into normalized offsets and pinches into a
 * running scale. Both are handed to the dewarper on the GL thread through queueEvent, and then a
 * frame is requested so the renderer draws the new view.
 */
package com.tutk.hestia.main.liveview

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.tutk.module.kidewarp.KIDewarp
import com.tutk.module.kidewarp.KIDewarp.KIDewarpMode
import com.tutk.module.kidewarp.KIRender
import kotlin.math.abs

class FishEyeView(context: Context?, attrs: AttributeSet?) : GLSurfaceView(context, attrs) {

    internal val kiDewarp = KIDewarp()
    private val render = KIRender()
    var mode = KIDewarpMode.KIDewarp_Pano
    var centerToTop = 0f
    private var videoWidth = 0
    private var videoHeight = 0

    init {
        setEGLContextClientVersion(3)
        setRenderer(render)
        renderMode = RENDERMODE_WHEN_DIRTY

    }

    private var lastScale = 0f
    private var scale = 1f
    internal var offsetX = 0f
    internal var offsetY = 0f

    private val gestureListener = object : GestureHelperListener {
        override fun onClick() {
            onClicked?.onClick(this@FishEyeView)
        }

        override fun onDoubleClick() {
        }

        override fun onMove(moveX: Float, moveY: Float) {
            when (mode) {
                KIDewarpMode.KIDewarp_Flat -> {
                    // Flat mode pans along the dominant axis only; a drag of (30, 10) changes
                    // offsetX alone.
                    if (abs(moveX) >= abs(moveY))
                        // Dividing by view size and scale normalizes the drag: at scale 1 a drag
                        // across the full width adds 2, and at scale 2 the same drag adds 1.
                        offsetX += (2f * moveX / scale / render.viewWidth)
                    else
                        offsetY += (2f * moveY / scale / render.viewHeight)
                }
                else -> {
                    offsetX += (2f * moveX / scale / render.viewWidth)
                    offsetY += (2f * moveY / scale / render.viewHeight)
                }
            }

            queueEvent {
                // When offsetFrame returns an array, its first two entries replace the offsets, so
                // the position the dewarper accepted becomes the base for the next drag.
                kiDewarp.offsetFrame(offsetX, offsetY)?.apply {
                    offsetX = this[0]
                    offsetY = this[1]
                }
            }
            requestRender()
        }

        override fun onZoom(scale: Float) {
            // Pinch factors multiply into the running scale; the GL thread then replaces it with
            // the value setScale returns.
            this@FishEyeView.scale *= scale
            queueEvent {
                this@FishEyeView.scale = kiDewarp.setScale(this@FishEyeView.scale)
            }
            requestRender()
        }
    }

    private val gesture = GestureHelper(gestureListener)
    override fun onTouchEvent(event: MotionEvent) = gesture.onTouchEvent(event)

    private var onClicked: View.OnClickListener? = null

    fun reset() {
        translationY = 0f
        scale = 1f
        // The scale is sent only once the renderer has a nonzero height; offsets are left
        // unchanged.
        if (render.viewHeight != 0) {
            queueEvent {
                kiDewarp.setScale(scale)
            }
            requestRender()
        }
    }
}
