/*
 * Hosts an OpenGL ES 3 surface whose KIRender renderer forwards surface and frame callbacks to a
 * KIDewarp instance. The surface-created callback makes that instance and the later callbacks use
 * it. Frames are drawn only on request, not continuously. Separately, the SurfaceHolder lifecycle
 * overrides record the latest surface state in mStatus and pass it on to an optional
 * OnSurfaceViewListener.
 */
package com.tutk.mediaplayer.player.widget

import android.content.Context
import android.opengl.GLSurfaceView
import android.view.SurfaceHolder
import com.tutk.module.kidewarp.KIDewarp
import com.tutk.module.kidewarp.KIRender

class DewarpSurfaceView(context: Context) : GLSurfaceView(context) {

    companion object {
        const val GL_VERSION = 3
        const val STATUS_NONE = 0
        const val STATUS_CREATED = 1
        const val STATUS_CHANGED = 2
        const val STATUS_DESTROYED = 3
    }

    private val mRender: KIRender

    private var mStatus = STATUS_NONE
    private var mListener: OnSurfaceViewListener? = null

    /**
     * Return DewarpSurfaceView's renderer
     */
    val render: KIRender
        get() = mRender

    /**
     * The dewarp library context, made on the GL thread once the surface exists; null before.
     */
    var dewarp: KIDewarp? = null
        private set

    init {
        mRender = KIRender()
        // Each surface creation replaces the KIDewarp; until the first one, the ?. calls below do
        // nothing.
        mRender.setOnSurfaceCreatedListener { dewarp = KIDewarp() }
        mRender.setOnSurfaceChangedListener { width, height -> dewarp?.onSurfaceChanged(width, height) }
        mRender.setOnDrawFrameListener { dewarp?.onDrawFrame() }
        // GLSurfaceView needs the client version set before setRenderer, and the render mode only
        // after it.
        setEGLContextClientVersion(GL_VERSION)
        setRenderer(mRender)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        super.surfaceChanged(holder, format, w, h)
        mStatus = STATUS_CHANGED
        sendListener()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
        mStatus = STATUS_CREATED
        sendListener()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        super.surfaceDestroyed(holder)
        mStatus = STATUS_DESTROYED
        sendListener()
    }


    /**
     * STATUS_NONE matches no branch, so nothing is sent before the first surface callback.
     */
    private fun sendListener() {
        when (mStatus) {
            STATUS_CREATED -> if (mListener != null) {
                mListener!!.onSurfaceCreated()
            }
            STATUS_CHANGED -> if (mListener != null) {
                mListener!!.onSurfaceChanged()
            }
            STATUS_DESTROYED -> if (mListener != null) {
                mListener!!.onSurfaceDestroyed()
            }
        }
    }

    /**
     * Set dewarpSurface status listener
     */
    fun setOnSurfaceViewListener(listener: OnSurfaceViewListener?) {
        mListener = listener
        // Replays the latest state, so a listener attached after the surface already exists is
        // still told of it; null just clears the listener.
        sendListener()
    }
}
