/*
 * Abstract base for a video renderer bound to a host View. It keeps the decoded video size, fits
 * it into the view with the aspect ratio kept, and turns touches into onZoom and onMoved calls
 * that subclasses implement. Size changes and player status are posted to a main-looper Handler,
 * which applies layout params and calls the OnVideoStatusListener. create must run first to set
 * the listener; until then status messages only update state or are dropped. The touch listener
 * set in init handles one-finger drags, two-finger pinch zoom and fling.
 */
package com.tutk.mediaplayer.player

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnTouchListener
import android.view.ViewGroup
import com.tutk.libmediaconvert.VideoDecoder

abstract class VideoPlayer(view: View) {

	protected var isPlaying = false

	/**
	 * Decoded video size with origin 0,0; width and height read from it, and setSize reacts only
	 * when it changes.
	 */
	private val mVideoRect: Rect = Rect(0, 0, 0, 0)

	/**
	 * Largest rect with the video's aspect ratio that fits the view; setVideoFit writes right and
	 * bottom, and the handler copies them into layout params.
	 */
	protected val mVideoFitRect: Rect =Rect(0, 0, 0, 0)

	/**
	 * Records the first size applied by the handler, set only while still zero.
	 */
	private var mDefaultWidth = 0
	private var mDefaultHeight = 0

	private val mView: View = view

	protected var mVideoCodec: VideoDecoder.VideoCodec? = null
	protected var mListener: OnVideoStatusListener? = null
	internal var mClickListener2: OnClickListener? = null
	internal var mTouchListener2: OnTouchListener? = null
	/**
	 * Current zoom factor, where 1 means unzoomed; written by pinch handling and setScale.
	 */
	internal var mVideoScale = 1.00f
	internal var mIsDisplayLocked = false
	protected var mVideoOffset = PointF(0f, 0f)

	private val mParentTouchListener: ParentTouchListener = ParentTouchListener(mView)

	protected var mMaxWidth = VideoDecoder.DECODE_MAX_WIDTH
	protected var mMaxHeight = VideoDecoder.DECODE_MAX_HEIGHT

	// libyuv zoom (scale up) can't scale over 5x now.
	protected var mMaxScale = PlayerConfigs.MAX_ZOOM_LEVEL

	/**
	 * Runs on the main looper, so layout changes and listener callbacks happen on the UI thread
	 * whichever thread posts. msg.what is either a size id from the companion or a PlayerStatus
	 * ordinal.
	 */
	protected val mRunUiThread: Handler = object : Handler(Looper.getMainLooper()) {
		@Suppress("DEPRECATION")
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			if (msg.what == ID_VIDEO_SIZE_CHANGED) {
				val widget: ViewGroup.LayoutParams = mView.getLayoutParams()
				widget.height = mVideoFitRect.height()
				widget.width = mVideoFitRect.width()
				if (0 == mDefaultWidth) {
					mDefaultWidth = widget.width
				}
				if (0 == mDefaultHeight) {
					mDefaultHeight = widget.height
				}
				mView.setLayoutParams(widget)
				// Zoom is reset to 1 because the old zoom and offset belong to the previous view
				// size.
				onZoom(1f, null) //reset zoom
				mView.invalidate()
				if (null != mListener) {
					mListener!!.onVideoSizeChanged(this@VideoPlayer.width, this@VideoPlayer.height)
				}
			} else if (msg.what == ID_VIDEO_SIZE_CHANGED_SKIP_FIT) {
				if (null != mListener) {
					mListener!!.onVideoSizeChanged(this@VideoPlayer.width, this@VideoPlayer.height)
				}
			} else if (msg.what == PlayerStatus.ID_PLAYER_PLAYING.ordinal) {
				if (null != mListener) {
					mListener!!.onStatus(PlayerStatus.ID_PLAYER_PLAYING)
					// isPlaying is updated only when a listener is set.
					isPlaying = true
				}
			} else if (msg.what == PlayerStatus.ID_PLAYER_STOPPED.ordinal) {
				if (null != mListener) {
					mListener!!.onStatus(PlayerStatus.ID_PLAYER_STOPPED)
					isPlaying = false
				}
			} else if (msg.what == PlayerStatus.ID_PLAYER_LOADING.ordinal) {
				if (null != mListener) {
					mListener!!.onStatus(PlayerStatus.ID_PLAYER_LOADING)
				}
			} else if (msg.what == PlayerStatus.ID_SCALE_CHANGED.ordinal) {
				// A boxed Float posted by the pinch branch of onTouch.
				val scale = msg.obj as Float
				if (null != mListener) {
					mListener!!.onScaleChanged(scale)
				}
			}
		}
	}

	init {
		mView.setOnTouchListener(mParentTouchListener)
	}

	/**
	 * Writes the new layout size, then refits the current video into it; the posted
	 * ID_VIDEO_SIZE_CHANGED makes the handler call setLayoutParams.
	 */
	internal fun setLayoutSize(width: Int, height: Int) {
		val widget = mView.layoutParams
		widget.width = width
		widget.height = height
		mView.visibility = View.INVISIBLE
		mView.visibility = View.VISIBLE
		setVideoFit(mVideoRect.width(), mVideoRect.height())
	}

	/**
	 * Example: video 1920x1080 gives scale 0.5625; a 1000x800 view gives fitHeight 562, which
	 * fits, so the rect is 1000x562. In a 1000x500 view, 562 > 500, so the width becomes
	 * 500/0.5625 = 888 and the rect is 888x500. MATCH_PARENT uses the measured size.
	 */
	private fun setVideoFit(width: Int, height: Int) {
		// Fit video into the view, keeping its aspect ratio
		val realWidth: Int = if (mView.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			mView.width
		} else {
			mView.layoutParams.width
		}
		val realHeight: Int = if (mView.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			mView.height
		} else {
			mView.layoutParams.height
		}
		val scale = height.toFloat() / width
		val fitHeight = (realWidth * scale).toInt()
		if (fitHeight > realHeight) {
			mVideoFitRect.right = (realHeight / scale).toInt()
			mVideoFitRect.bottom = realHeight
		} else {
			mVideoFitRect.right = realWidth
			mVideoFitRect.bottom = fitHeight
		}
		mRunUiThread.sendEmptyMessage(ID_VIDEO_SIZE_CHANGED)
	}

	internal open fun setSize(width: Int, height: Int, skipVideoFit: Boolean) {

		// The same size again posts nothing, so the listener is not called twice. skipVideoFit
		// reports the new size without resizing the view.
		if (mVideoRect.width() != width || mVideoRect.height() != height) {
			mVideoRect.set(0, 0, width, height)
			if (!skipVideoFit) {
				setVideoFit(width, height)
			} else {
				mRunUiThread.sendEmptyMessage(ID_VIDEO_SIZE_CHANGED_SKIP_FIT)
			}
		}
	}

	internal open fun setSize(width: Int, height: Int) {
		setSize(width, height, false)
	}

	internal open fun resetSize() {
		setVideoFit(mVideoRect.width(), mVideoRect.height())
	}

	internal val width: Int
		get() = mVideoRect.width()

	internal val height: Int
		get() = mVideoRect.height()

	/**
	 * Stores the listener and decode limits; this base version always returns true.
	 */
	internal open fun create(codec: VideoDecoder.VideoCodec?, width: Int, height: Int, listener: OnVideoStatusListener): Boolean {
		mListener = listener
		mMaxWidth = width
		mMaxHeight = height
		mVideoCodec = codec
		return true
	}

	protected abstract fun onZoom(scale: Float, centerPoint: PointF?)

	protected abstract fun onMoved(x: Float, y: Float)

	abstract fun getFrameBitmap(): Bitmap?

	abstract fun write(data: ByteArray, length: Int, timestamp: Long): PlayerStatus

	internal val scale: Float
		get() = mVideoScale

	fun setOnClickListener2(listener: OnClickListener?) {
		mClickListener2 = listener
	}

	fun setOnTouthListener2(listener: OnTouchListener?) {
		mTouchListener2 = listener
	}

	internal open fun release() {
		isPlaying = false
	}

	internal fun displayLock(lock: Boolean) {
		mIsDisplayLocked = lock
	}

	/**
	 * Sets both the current scale and the pinch baseline, so the next pinch continues from this
	 * value.
	 */
	protected fun setScale(scale: Float) {
		mParentTouchListener.setScale(scale)
	}



	private inner class ParentTouchListener(private val view: View) : OnTouchListener {
		/**
		 * 0 means no gesture, 1 a single-finger drag, 2 a pinch.
		 */
		private var mFingers = 0
		private var mStartDiagonal = 0
		private val mStartOffsetPointer = PointF(0f, 0f)
		/**
		 * Scale at the start of the current pinch; the new scale is computed relative to it.
		 */
		private var mEndVideoScale = 1.00f
		private val mSmoothGesture: GestureDetector
		private var mCenterPoint: PointF? = null

		init {
			mSmoothGesture = GestureDetector(view.context, SmoothGesture())
			mCenterPoint = PointF()
		}

		fun setScale(scale: Float) {
			this@VideoPlayer.mVideoScale = scale
			mEndVideoScale = scale
		}

		private fun getDiagonal(w: Float, h: Float): Int {
			return Math.sqrt(Math.pow(w.toDouble(), 2.0) + Math.pow(h.toDouble(), 2.0)).toInt()
		}

		/**
		 * Adds the movement since the last point to the running offset, then stores this point so
		 * the next call gets only the new delta. The fling runnable also calls it with computed
		 * points.
		 */
		internal fun singlePointerMove(x: Float, y: Float) {
			mVideoOffset.offset(x - mStartOffsetPointer.x, y - mStartOffsetPointer.y)
			mStartOffsetPointer[x] = y
			onMoved(mVideoOffset.x, mVideoOffset.y)
			mView.invalidate()
		}

		/**
		 * Midpoint of two points, for example (10,40) and (30,20) give (20,30).
		 */
		private fun getCenterPoint(first: PointF, second: PointF): PointF {
			val ret = PointF()
			if (first.x > second.x) {
				ret.x = second.x + (first.x - second.x) / 2
			} else {
				ret.x = first.x + (second.x - first.x) / 2
			}
			if (first.y > second.y) {
				ret.y = second.y + (first.y - second.y) / 2
			} else {
				ret.y = first.y + (second.y - first.y) / 2
			}
			return ret
		}

		override fun onTouch(v: View, event: MotionEvent): Boolean {

			// Forwarded before the lock check, so the external listener sees events even while the
			// display is locked.
			if (null != mTouchListener2) {
				mTouchListener2!!.onTouch(view, event)
			}
			if (mIsDisplayLocked) {
				return true
			}
			when (event.action and MotionEvent.ACTION_MASK) {
				// Only the single-finger branch feeds the gesture detector, so taps and flings
				// come from drags and not from pinches.
				MotionEvent.ACTION_MOVE -> if (event.pointerCount <= 1 && mFingers == 1) {
					mSmoothGesture.onTouchEvent(event)
					singlePointerMove(event.x, event.y)
				} else if (event.pointerCount > 1 && mFingers > 1) {
					val newRect = RectF(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
					val afterDiagonal = getDiagonal(newRect.width(), newRect.height())
					// Each 100 px change of the finger diagonal adds 1 to the scale: baseline 1.5,
					// start 300, now 400 gives 2.5. Below 1 it clamps and rebases the diagonal, so
					// spreading the fingers zooms in again at once; above mMaxScale it also clamps
					// and rebases at the current diagonal.
					var value = mEndVideoScale + (afterDiagonal - mStartDiagonal) / 100f
					// set scale range
					if (value < 1) {
						mStartDiagonal = afterDiagonal
						mEndVideoScale = 1f
						value = 1f
					}
					if (value <= mMaxScale) {
						mVideoScale = value
					} else {
						mVideoScale = mMaxScale
						mEndVideoScale = mMaxScale
						val newRect1 = RectF(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
						mStartDiagonal = getDiagonal(newRect1.width(), newRect1.height())
					}
					// The center stays at the midpoint taken on pointer down for the whole pinch.
					onZoom(mVideoScale, mCenterPoint)

					val msg: Message = Message.obtain()
					msg.what = PlayerStatus.ID_SCALE_CHANGED.ordinal
					msg.obj = mVideoScale
					mRunUiThread.sendMessage(msg)
					mView.invalidate()
				}
				MotionEvent.ACTION_DOWN -> {
					mSmoothGesture.onTouchEvent(event)
					// Sets the drag origin so the first move measures from the touch point.
					mStartOffsetPointer[event.x] = event.y
					mFingers = 1
				}
				MotionEvent.ACTION_UP -> {
					mSmoothGesture.onTouchEvent(event)
					mFingers = 0
				}
				MotionEvent.ACTION_POINTER_DOWN -> {
					mFingers = 2
					val newRect = RectF(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
					mStartDiagonal = getDiagonal(newRect.width(), newRect.height())
					mCenterPoint = getCenterPoint(PointF(event.getX(0), event.getY(0)), PointF(event.getX(1), event.getY(1)))
				}
				MotionEvent.ACTION_POINTER_UP -> {
					// Lifting any finger ends the gesture; moves are ignored until the next
					// ACTION_DOWN, and the reached scale becomes the next baseline.
					mFingers = 0
					mEndVideoScale = mVideoScale
				}
			}
			return true
		}

		private inner class SmoothGesture : GestureDetector.SimpleOnGestureListener() {

			override fun onSingleTapUp(e: MotionEvent): Boolean {
				// 点击回调
				// Click callback
				if (null != mClickListener2) {
					mClickListener2!!.onClick(mView)
				}
				return super.onSingleTapUp(e)
			}

			override fun onDown(e: MotionEvent): Boolean {
				// stop
				// 停止
				mSmoothHandler.removeCallbacksAndMessages(null)
				// Touching down stops any fling still running.
				return true
			}

			// 平滑移动
			// Smooth movement
			override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
				// 转换速度
				// convert speed
				mVelocityX = velocityX / 100
				// Velocity in pixels per second divided by 100 gives the step per tick.
				mVelocityY = velocityY / 100
				if (e2 != null) {
					mPointX = e2.x
					mPointY = e2.y
				} else {
					throw NullPointerException()
				}

				// stop
				// 停止
				mSmoothHandler.removeCallbacksAndMessages(null)

				// start
				// 开始
				mSmoothHandler.post(mSmoothRunnable)
				return true
			}

			private val mSmoothHandler: Handler = Handler()

			var mVelocityX = 0f
			var mVelocityY = 0f
			var mPointX = 0f
			var mPointY = 0f
			val DIV_VALUE = 1.05f

			/**
			 * Each tick divides the velocity by 1.05 and moves the point, reposting every 10 ms
			 * while either component exceeds 1.05. A fling of 2000 px/s starts at a 20 px step and
			 * stops after about 60 ticks.
			 */
			private val mSmoothRunnable: Runnable = object : Runnable {
				override fun run() {
					mVelocityX /= DIV_VALUE
					mVelocityY /= DIV_VALUE
					mPointX += mVelocityX
					mPointY += mVelocityY

					singlePointerMove(mPointX, mPointY)

					if (Math.abs(mVelocityX) > DIV_VALUE || Math.abs(mVelocityY) > DIV_VALUE) {
						mSmoothHandler.postDelayed(this, 10)
					}
				}
			}
		}
	}

	companion object {
		private const val TAG = "TUTK_BasePlayer"
		/**
		 * Size message ids for mRunUiThread; the other branches there compare against PlayerStatus
		 * ordinals.
		 */
		const val ID_VIDEO_SIZE_CHANGED = 101
		const val ID_VIDEO_SIZE_CHANGED_SKIP_FIT = 102
	}
}
