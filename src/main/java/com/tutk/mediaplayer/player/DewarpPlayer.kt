/*
 * Decodes a video stream into bitmaps and hands each one to the dewarping surface, which renders
 * it in the selected dewarp mode. write decodes on the caller's thread and then queues a task on
 * the surface's event queue. On the first frame, that task finds the lens center, installs the
 * profile and mode, and reports the result to the main thread through a Handler. Drag and zoom
 * gestures clamp or pass through pixel offsets, then queue offsetFrame and setScale calls. Center
 * adjustment edits a working copy of the profile in sphere mode and copies it back when done.
 * create must run before write, which fails while no decoder exists.
 */
package com.tutk.mediaplayer.player

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.tutk.libmediaconvert.VideoDecoder
import com.tutk.mediaplayer.controler.DewarpController
import com.tutk.mediaplayer.controler.OnDewarpListener
import com.tutk.mediaplayer.player.widget.DewarpAdjustCenterView
import com.tutk.mediaplayer.player.widget.DewarpSurfaceView
import com.tutk.module.kidewarp.CamProfile
import com.tutk.module.kidewarp.KIDewarp
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

internal class DewarpPlayer(surfaceView: DewarpSurfaceView) : VideoPlayer(surfaceView), DewarpController
{
    private companion object {
        private const val TAG = "DewarpPlayer"

        private const val KEY_WIDTH = "width"
        private const val KEY_HEIGHT = "height"

        /**
         * Message id that carries the first-frame profile, with the frame width and height in the
         * Bundle, to mDewarpRunUiThread.
         */
        private const val ID_CENTER_ADJUSTED = 1
    }

    private var mDecoder : VideoDecoder? = null
    private var mDewarpMode = KIDewarp.KIDewarpMode.KIDewarp_Orig
    private var mBitmap : Bitmap? = null
    // Guards mBitmap between the queued frame task, which replaces and recycles it, and
    // getFrameBitmap, which copies it.
    private val mBitmapLock = Any()

    private val mSurfaceView : DewarpSurfaceView
    private var mDewarpListener : OnDewarpListener? = null
    // Stays null until the first decoded frame or adjustCenterByProfile; adjustCenter and
    // adJustCenterDone do nothing while it is null.
    private var mTargetProfile : CamProfile? = null
    // Working copy edited by drags during center adjustment, so mTargetProfile stays unchanged
    // until adJustCenterDone.
    private var mAdjustProfile : CamProfile = CamProfile()
    private var mTargetMode : KIDewarp.KIDewarpMode? = null

    // Scale is the one the dewarper actually applied; the offsets are in view pixels, not
    // normalized units.
    private var mScale = 1.0f
    private var mOffsetX = 0.0f
    private var mOffsetY = 0.0f

    private var mAdjustingCenter = false
    private var mAdjustCenterView : DewarpAdjustCenterView? = null

    // The surface view must already have a ViewGroup parent, or the cast throws; the hidden center
    // overlay is added beside it.
    init {
        mSurfaceView = surfaceView

        val parent : ViewGroup = mSurfaceView.parent as ViewGroup
        val centerView = DewarpAdjustCenterView(parent.context)
        mAdjustCenterView = centerView
        centerView.visibility = View.GONE
        parent.addView(centerView)
    }

    // Copies the six lens fields field by field, so the destination object keeps its own identity.
    private fun cloneProfile(src : CamProfile, dest : CamProfile) {
        dest.X0 = src.X0
        dest.Y0 = src.Y0
        dest.VisualAngle = src.VisualAngle
        dest.Radius = src.Radius
        dest.RSPH = src.RSPH
        dest.CutOff = src.CutOff
    }

    // Clamps the pan so the zoomed image cannot leave the view. Example: viewWidth 1000 and scale
    // 2 give widthOffset 1000, so the limit is ±500; an offset of 600 sets both mOffsetX and
    // mVideoOffset.x to 500. At scale 1 the limit is 0, so offX is never taken and any nonzero
    // offset is pulled back to 0.
    private fun parseModeDefault(offX : Float, offY : Float)
    {
        val widthOffset = mScale * mSurfaceView.render!!.viewWidth - mSurfaceView.render!!.viewWidth
        if (mVideoOffset!!.x >= widthOffset / 2 || mVideoOffset!!.x <= -widthOffset / 2) {
            // over the edge
            if (mVideoOffset!!.x > widthOffset / 2) {
                mOffsetX = widthOffset / 2
                mVideoOffset!!.x = widthOffset / 2
            }
            else if (mVideoOffset!!.x < -widthOffset / 2) {
                mOffsetX = -widthOffset / 2
                mVideoOffset!!.x = -widthOffset / 2
            }
        }
        else {
            // normal
            mOffsetX = offX
        }

        val heightOffset : Float = mScale * mSurfaceView.render!!.viewHeight - mSurfaceView.render!!.viewHeight
        if (mVideoOffset!!.y >= heightOffset / 2 || mVideoOffset!!.y <= -heightOffset / 2) {
            // over the edge
            if (mVideoOffset!!.y > heightOffset / 2) {
                mOffsetY = heightOffset / 2
                mVideoOffset!!.y = heightOffset / 2
            }
            else if (mVideoOffset!!.y < -heightOffset / 2) {
                mOffsetY = -heightOffset / 2
                mVideoOffset!!.y = -heightOffset / 2
            }
        }
        else {
            mOffsetY = offY
        }
    }

    // In sphere mode the offsets pass through unclamped, and the dewarper decides how far the view
    // turns.
    private fun parseMoveSphere(offX : Float, offY : Float)
    {
        mOffsetX = offX
        mOffsetY = offY
    }

    private fun parseModePano(offX : Float, offY : Float)
    {
        // now the same as sphere
        parseMoveSphere(offX, offY)
    }

    private fun parseModeFlat(offX : Float, offY : Float)
    {
        // now the same as sphere
        parseMoveSphere(offX, offY)
    }

    // Orig, and any mode not listed, goes through the clamping path.
    private fun parseMove(offX : Float, offY : Float)
    {
        when (mDewarpMode) {
            KIDewarp.KIDewarpMode.KIDewarp_Sphere -> parseMoveSphere(offX, offY)
            KIDewarp.KIDewarpMode.KIDewarp_Pano -> parseModePano(offX, offY)
            KIDewarp.KIDewarpMode.KIDewarp_Flat -> parseModeFlat(offX, offY)
            else ->  parseModeDefault(offX, offY)
        }
    }

    // Offsets are applied to mTargetProfile each time, not added to the previous adjustment, so a
    // drag sets the center rather than accumulating. X0 moves opposite to dx while Y0 follows dy.
    private fun doAdjustCenter(dx : Float, dy : Float)
    {
        mAdjustProfile.X0 = mTargetProfile!!.X0 - dx
        mAdjustProfile.Y0 = mTargetProfile!!.Y0 + dy
        mSurfaceView.dewarp?.setCamProfile(mAdjustProfile)
    }

    // Gestures arrive in view pixels. In adjust mode, a 100 px drag moves the center by 20.
    // Otherwise the offset is normalized by view size, and the dewarper's answer is converted back
    // to pixels in mVideoOffset, which parseModeDefault clamps on the next call.
    override fun onMoved(offX : Float, offY : Float) {
        parseMove(offX, offY)

        // mOffsetX and mOffsetY are read when the task runs, not when it is queued.
        mSurfaceView.queueEvent {
            if (mAdjustingCenter) {
                doAdjustCenter(mOffsetX / 5, mOffsetY / 5)
            }
            else {
                var offset = mSurfaceView.dewarp?.offsetFrame(
                    mOffsetX / mSurfaceView.render!!.viewWidth,
                    mOffsetY / mSurfaceView.render!!.viewHeight
                )
                if (offset != null ) {
                    mVideoOffset!!.x = offset[0] * mSurfaceView.render!!.viewWidth
                    mVideoOffset!!.y = offset[1] * mSurfaceView.render!!.viewHeight
                }
            }
        }
        mSurfaceView.requestRender()
    }

    // Clamps the current pan before zooming, and normalizes it now so the queued task uses these
    // values.
    override fun onZoom(scale: Float, focus : PointF?) {
        if (mAdjustingCenter)
            return  // zoom is ignored while adjusting the center
        parseMove(mOffsetX, mOffsetY)

        val offsetX = mOffsetX / mSurfaceView.render!!.viewWidth
        val offsetY = mOffsetY / mSurfaceView.render!!.viewHeight

        mSurfaceView.queueEvent {
            // setScale returns the scale it actually applied; without a dewarper, the previous
            // scale is kept.
            mScale = mSurfaceView.dewarp?.setScale(scale) ?: mScale

            // A refused request caps future zoom. Example: asking for 5 and getting 4 sets
            // mMaxScale to 4.
            if (scale != mScale && mScale > 0) {
                mMaxScale = mScale
            }

            val offset = mSurfaceView.dewarp?.offsetFrame(offsetX, offsetY)
            if (offset != null ) {
                mVideoOffset!!.x = offset[0] * mSurfaceView.render!!.viewWidth
                mVideoOffset!!.y = offset[1] * mSurfaceView.render!!.viewHeight
            }
        }
        mSurfaceView.requestRender()
    }

    override fun write(data: ByteArray, size: Int, duration: Long): PlayerStatus {
        if(mDecoder == null)
            return PlayerStatus.ID_FAILED

        // The buffer is sized for the largest frame at 4 bytes per pixel; cropRect receives the
        // decoded width and height.
        val rgba = ByteArray(mMaxWidth * mMaxHeight * 4)
        val cropRect = IntArray(2)

        if (mDecoder!!.decode(data, size, rgba, cropRect) == false) {
            return PlayerStatus.ID_FAILED
        }

        val width = cropRect[0]
        val height = cropRect[1]

        var buffer = ByteBuffer.wrap(rgba)
        val bitmap = Bitmap.createBitmap(width, height, PlayerConfigs.BITMAP_COLOR_FORMAT)
        bitmap?.copyPixelsFromBuffer(buffer)

        val weakBitmap = WeakReference(bitmap)
        mSurfaceView.queueEvent( {
            weakBitmap.get()?.let {
                // Runs once, for the first frame: it finds the lens center from the bitmap and
                // installs it together with the current mode.
                if (mTargetProfile == null) {
                    Log.d("TTT", String.format("SurfaceView : %d , %d", mSurfaceView.width, mSurfaceView.height))
                    val profile = CamProfile()
                    mTargetProfile = profile
                    KIDewarp.adjustCenter(bitmap, profile)
                    mSurfaceView.dewarp?.setCamProfile(profile)
                    mSurfaceView.dewarp?.setMode(mDewarpMode.ordinal)

                    val bundle = Bundle()
                    bundle.putInt(KEY_WIDTH, it.width)
                    bundle.putInt(KEY_HEIGHT, it.height)

                    val msg = Message.obtain()
                    msg.what = ID_CENTER_ADJUSTED
                    msg.obj = profile
                    msg.data = bundle
                    // The listener is called from the main looper, not from the surface's queue.
                    mDewarpRunUiThread.sendMessage(msg)
                }

                mSurfaceView.dewarp?.updateFrame(it)

                // The previous bitmap is recycled only under the lock, so getFrameBitmap never
                // copies a recycled one.
                synchronized(mBitmapLock) {
                    mBitmap?.recycle()
                    mBitmap = it
                }
            }
        })
        mSurfaceView.requestRender()

        // The player is resized when its size is not yet known or the decoded frame size changes.
        if (this.width == 0 || this.height == 0 || (width != this.width || height != this.height))
            setSize(width, height, true)

        if (isPlaying == false)
            mRunUiThread.sendEmptyMessage(PlayerStatus.ID_PLAYER_PLAYING.ordinal)

        // Paces playback by blocking the calling thread for the frame duration.
        Thread.sleep(duration)

        return PlayerStatus.ID_SUCCESS
    }

    // The base setup runs first; false means the decoder could not be created for this codec.
    override fun create(codec: VideoDecoder.VideoCodec?, maxWidth: Int, maxHeight: Int, listener : OnVideoStatusListener) : Boolean {
        super.create(codec, maxWidth, maxHeight, listener)

        mDecoder = VideoDecoder()
        if (mDecoder!!.create(codec, PlayerConfigs.DECODE_COLOR_FORMAT) == false)
            return false

        return true
    }

    // After this call, write returns ID_FAILED until create runs again.
    override fun release() {
        mDecoder?.release()
        mDecoder = null
    }

    override fun getFrameBitmap() : Bitmap? {
        synchronized(mBitmapLock) {
            // Returns an independent copy, so the caller's bitmap survives the next frame's
            // recycle.
            return mBitmap?.copy(PlayerConfigs.BITMAP_COLOR_FORMAT, false)
        }
    }

    // Runs on the surface's queue. It resets scale and pan, and syncs mOffsetX and mOffsetY so the
    // next drag starts from the reset position.
    private fun resetAxis()
    {
        mScale = mSurfaceView.dewarp?.setScale(PlayerConfigs.DEWARP_RESET_DEFAULT_SCALE) ?: PlayerConfigs.DEWARP_RESET_DEFAULT_SCALE
        setScale(mScale)
        val offset = mSurfaceView.dewarp?.offsetFrame(PlayerConfigs.DEWARP_RESET_DEFAULT_AXIS_X, PlayerConfigs.DEWARP_RESET_DEFAULT_AXIS_Y)
        if (offset != null) {
            mVideoOffset!!.set(
                offset[0] * mSurfaceView.render!!.viewWidth,
                offset[1] * mSurfaceView.render!!.viewHeight
            )
            mOffsetY = mVideoOffset!!.y
            mOffsetX = mVideoOffset!!.x
        }
    }

    private val mDewarpRunUiThread = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when(msg.what) {
                ID_CENTER_ADJUSTED ->
                    mDewarpListener?.onAdjustedCenter(
                        msg.obj as CamProfile,
                        msg.data.getInt(KEY_WIDTH),
                        msg.data.getInt(KEY_HEIGHT))
            }
        }
    }

    override fun setDewarpMode(mode: KIDewarp.KIDewarpMode) {
        mDewarpMode = mode
        // Each mode change restores the full zoom ceiling that onZoom may have lowered.
        mMaxScale = PlayerConfigs.MAX_ZOOM_LEVEL

        mSurfaceView.queueEvent {
            mSurfaceView.dewarp?.setMode(mDewarpMode.ordinal)
            resetAxis()
        }
        mSurfaceView.requestRender()
    }

    override fun getDewarpMode(): KIDewarp.KIDewarpMode {
        return mDewarpMode
    }

    // Remembers the current mode and switches to sphere mode, so that drags move the lens center
    // through doAdjustCenter.
    override fun adjustCenter() {
        if (mTargetProfile == null)
            return

        cloneProfile(mTargetProfile!!, mAdjustProfile)

        mAdjustCenterView?.visibility = View.VISIBLE
        mTargetMode = mDewarpMode
        mAdjustingCenter = true
        setDewarpMode(KIDewarp.KIDewarpMode.KIDewarp_Sphere)
    }

    // Commits the working profile, restores the mode held before adjusting, and reports using the
    // player's current width and height.
    override fun adJustCenterDone() {
        if (mTargetProfile == null)
            return

        cloneProfile(mAdjustProfile, mTargetProfile!!)

        mAdjustCenterView?.visibility = View.GONE
        mAdjustingCenter = false
        setDewarpMode(mTargetMode!!)
        mDewarpListener?.onAdjustedCenter(mTargetProfile!!, width, height)
    }

    // Also works before the first frame. Once a profile exists here, write skips automatic center
    // detection.
    override fun adjustCenterByProfile(profile : CamProfile) {
        if (mTargetProfile == null)
            mTargetProfile = CamProfile()
        cloneProfile(profile, mTargetProfile!!)

        mSurfaceView.queueEvent  {
            mSurfaceView.dewarp?.setCamProfile(mTargetProfile)
        }
        mSurfaceView.requestRender()
    }

    override fun setOnDewarpListener(listner: OnDewarpListener) {
        mDewarpListener = listner
    }
}
