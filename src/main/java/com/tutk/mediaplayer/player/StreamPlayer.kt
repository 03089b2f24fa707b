/*
 * Plays network streams through ExoPlayer inside a LivePlayerView and lets the user pan and zoom
 * the video's TextureView. setUrl turns the URL into a StreamType with parseType, getFactory picks
 * a matching source factory, and the source it builds is prepared on the one SimpleExoPlayer. That
 * player is also driven by the control view and by play, pause, seekTo and setSpeed. State changes
 * go out as PlayerStatus ordinals through mRunUiThread, and errors re-prepare the last source. Pan
 * and zoom edit one Matrix that fitBorder then clamps, and detaching the view from its window
 * releases everything.
 */
package com.tutk.mediaplayer.player

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri
import android.util.Log
import android.view.TextureView
import android.view.View

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import com.tutk.mediaplayer.controler.StreamController
import com.tutk.mediaplayer.player.widget.LivePlayerView
import kotlin.math.abs

class StreamPlayer(val view: LivePlayerView) : VideoPlayer(view), StreamController {
  private var mUrl: String? = null
  private var mMediaSource: MediaSource? = null

  companion object {
    private const val TAG = "TUTK_LivePlayer"
    /**
     * Each entry is compared to the URI host by exact string equality, and a match makes parseType
     * return NOT_SUPPORT before the scheme is looked at.
     */
    private val NOT_SUPPORT_HOSTS = arrayOf("www.youtube.com")
  }

  /**
   * Adaptive track selection lets ExoPlayer switch between renditions of an adaptive stream based
   * on the bandwidth this meter measures.
   */
  private val mDefaultBandwidthMeter = DefaultBandwidthMeter()
  private val mTrackSelectionFactory = AdaptiveTrackSelection.Factory(mDefaultBandwidthMeter)
  private val mDefaultTrackSelector = DefaultTrackSelector(mTrackSelectionFactory)

  /**
   * One player instance for the object's whole lifetime: setUrl reuses it for each new source, and
   * once release has run it cannot play again.
   */
  private val mPlayer: SimpleExoPlayer =
      ExoPlayerFactory.newSimpleInstance(view.context, mDefaultTrackSelector)
  private val mView: LivePlayerView = view
  private val mControllerView = PlayerControlView(view.context)

  override fun getCurrentTime(): Long {
    return mPlayer.currentPosition
  }

  override fun getTotalTime(): Long {
    // ExoPlayer reports C.TIME_UNSET while the duration is unknown, for example on a live stream.
    return mPlayer.duration
  }

  override fun pause() {
    mPlayer.playWhenReady = false
  }

  override fun play() {
    mPlayer.playWhenReady = true
  }

  override fun seekTo(positionMs: Long) {
    mPlayer.seekTo(positionMs)
  }

  override fun getControllerView(): PlayerControlView {
    return mControllerView
  }

  override fun setSpeed(speed: Float) {
    // The pitch factor is fixed at 1, so only the tempo changes.
    mPlayer.playbackParameters = PlaybackParameters(speed, 1F)
  }

  /**
   * Pan and zoom transform for the video TextureView; its translation is mirrored into
   * mVideoOffset.
   */
  private val mMatrix = Matrix()

  // Translates the video back so it never leaves a gap inside the view bounds.
  private fun fitBorder() {
    // The values are read once, so both axis corrections below work from the translation as it was
    // before this call changed anything.
    val values = FloatArray(9)
    mMatrix.getValues(values)

    val videoWidth = values[Matrix.MSCALE_X] * mView.width
    // A positive translation leaves a gap at the left edge, so the video is shifted back until its
    // left edge sits at x = 0.
    if (values[Matrix.MTRANS_X] > 0) {
      mMatrix.postTranslate(-values[Matrix.MTRANS_X], 0F)
      mVideoOffset.x = mVideoOffset.x - values[Matrix.MTRANS_X]
    } else {
      // Right-edge check: in a 1000 px wide view at scale 2 the video is 2000 px wide; at
      // translation -1200 only 800 px stay visible, so diff is 200 and the translation becomes
      // -1000, which puts the right edge on the view edge.
      if ((videoWidth - abs(values[Matrix.MTRANS_X])) < mView.width) {
        val diff = mView.width - (videoWidth - abs(values[Matrix.MTRANS_X]))
        mMatrix.postTranslate(diff, 0F)
        mVideoOffset.x = mVideoOffset.x + diff
      }
    }

    val videoHeight = values[Matrix.MSCALE_Y] * mView.height
    if (values[Matrix.MTRANS_Y] > 0) {
      mMatrix.postTranslate(0F, -values[Matrix.MTRANS_Y])
      mVideoOffset.y = mVideoOffset.y - values[Matrix.MTRANS_Y]
    } else {
      if ((videoHeight - abs(values[Matrix.MTRANS_Y])) < mView.height) {
        val diff = mView.height - (videoHeight - abs(values[Matrix.MTRANS_Y]))
        mMatrix.postTranslate(0F, diff)
        mVideoOffset.y = mVideoOffset.y + diff
      }
    }
    (mView.getVideoSurfaceView() as TextureView).setTransform(mMatrix)
  }

  /**
   * x and y are absolute target translations: subtracting the current translation makes
   * postTranslate land exactly on (x, y), and fitBorder then clamps the result.
   */
  override fun onMoved(x: Float, y: Float) {
    val values = FloatArray(9)
    mMatrix.getValues(values)
    val diffX = x - values[Matrix.MTRANS_X]
    val diffY = y - values[Matrix.MTRANS_Y]

    mMatrix.postTranslate(diffX, diffY)
    (mView.getVideoSurfaceView() as TextureView).setTransform(mMatrix)
    fitBorder()
  }

  override fun onZoom(scale: Float, center: PointF?) {
    center?.let {
      val values = FloatArray(9)
      mMatrix.getValues(values)
      // Dividing by the current scale turns the requested absolute scale into a relative factor:
      // at scale 2 a request for 3 posts 1.5, which leaves the matrix at 3 around the center
      // point.
      val scaleX = scale / values[Matrix.MSCALE_X]
      val scaleY = scale / values[Matrix.MSCALE_Y]

      mMatrix.postScale(scaleX, scaleY, center.x, center.y)
      (mView.getVideoSurfaceView() as TextureView).setTransform(mMatrix)
    }
    // This runs even without a center, so every call resyncs the offset from the matrix and clamps
    // it.
    val values = FloatArray(9)
    mMatrix.getValues(values)
    mVideoOffset.x = values[Matrix.MTRANS_X]
    mVideoOffset.y = values[Matrix.MTRANS_Y]
    fitBorder()
  }

  override fun write(data: ByteArray, size: Int, duration: Long): PlayerStatus {
    TODO("not implemented")
  }

  override fun getFrameBitmap(): Bitmap? {
    // Returns null when the surface view is not a TextureView.
    if (mView.getVideoSurfaceView() is TextureView) {
      return (mView.getVideoSurfaceView() as TextureView).bitmap
    }
    return null
  }

  /**
   * The detach listener calls this too, so once the view leaves its window the ExoPlayer is
   * released.
   */
  override fun release() {
    super.release()
    mPlayer.stop()
    mPlayer.release()
    mPlayer.removeVideoListener(mVideoListener)
    mView.removeOnAttachStateChangeListener(mOnAttachStateChangeListener)
  }

  /**
   * Declared before init so it already exists when init registers it, because Kotlin runs property
   * initializers and init blocks in the order they appear.
   */
  private val mOnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
      release()
    }
  }

  private val mVideoListener = object : VideoListener {
    override fun onVideoSizeChanged(
      width: Int,
      height: Int,
      unappliedRotationDegrees: Int,
      pixelWidthHeightRatio: Float
    ) {
      // Passes the decoded video dimensions to setSize in the base class.
      setSize(width, height)
    }

    override fun onRenderedFirstFrame() {
    }
  }

  init {
    // createController needs mPlayer and mControllerView, which are both initialized earlier in
    // declaration order.
    createController()
    view.setPlayer(mPlayer)
    view.addOnAttachStateChangeListener(mOnAttachStateChangeListener)
    mPlayer.addVideoListener(mVideoListener)
    mPlayer.addListener(object : Player.EventListener {
      override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
      }

      override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
      }

      override fun onLoadingChanged(isLoading: Boolean) {
      }

      override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
      }

      override fun onSeekProcessed() {
      }

      override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
          // Each state is posted as a PlayerStatus ordinal message, and STATE_IDLE posts nothing.
          Player.STATE_BUFFERING -> mRunUiThread.sendEmptyMessage(PlayerStatus.ID_PLAYER_LOADING.ordinal)
          Player.STATE_READY -> mRunUiThread.sendEmptyMessage(PlayerStatus.ID_PLAYER_PLAYING.ordinal)
          Player.STATE_ENDED -> mRunUiThread.sendEmptyMessage(PlayerStatus.ID_PLAYER_STOPPED.ordinal)
          Player.STATE_IDLE -> {
          }
        }
      }

      override fun onPositionDiscontinuity(reason: Int) {
      }

      override fun onRepeatModeChanged(repeatMode: Int) {
      }

      override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
      }

      // Retry the current source on any playback error.
      override fun onPlayerError(error: ExoPlaybackException?) {
        mRunUiThread.sendEmptyMessage(PlayerStatus.ID_PLAYER_LOADING.ordinal)
        // resetPosition and resetState are false, so the same source is loaded again from about
        // where it failed and playback resumes.
        mPlayer.prepare(mMediaSource, false, false)
        mPlayer.playWhenReady = true
      }
    })
  }

  /**
   * Returns NOT_SUPPORT for a listed host and for any scheme other than http, https or rtmp; the
   * scheme is matched case-sensitively.
   */
  private fun parseType(uri: Uri): StreamType {
    //Check not support hosts.
    for (host in NOT_SUPPORT_HOSTS) {
      if (host == uri.host) {
        Log.w(TAG, "Not support this host : $host")
        return StreamType.NOT_SUPPORT
      }
    }

    return when (uri.scheme) {
      "http" -> {
        // http and https URLs are checked for HLS by the last path segment; a segment that
        // starts with ".m3u8" (index 0) counts as HTTP.
        val url = uri.lastPathSegment
        if (url != null && url.lastIndexOf(".m3u8") > 0) {
          StreamType.M3U8
        } else {
          StreamType.HTTP
        }
      }
      "https" -> if ((uri.lastPathSegment?.lastIndexOf(".m3u8") ?: -1) > 0) StreamType.M3U8 else StreamType.HTTPS
      "rtmp" -> StreamType.RTMP
      else -> StreamType.NOT_SUPPORT
    }
  }

  /**
   * Returns null only for NOT_SUPPORT; HTTP and HTTPS both fall through to the final branch.
   */
  private fun getFactory(
    type: StreamType
  ): AdsMediaSource.MediaSourceFactory? {
    if (type == StreamType.NOT_SUPPORT) {
      return null
    }

    return if (type == StreamType.RTMP) {
      ExtractorMediaSource.Factory(RtmpDataSourceFactory())
          .setExtractorsFactory(DefaultExtractorsFactory())
    } else if (type == StreamType.M3U8 || type == StreamType.HLS) {
      HlsMediaSource.Factory(DefaultDataSourceFactory(mView.getContext(), "HELO_TUTK"))
          .setExtractorFactory(DefaultHlsExtractorFactory())
    } else  /* HTTP */ {
      // The final argument allows redirects between http and https, and the null listener means
      // transfers are not reported.
      ExtractorMediaSource.Factory(
          DefaultHttpDataSourceFactory(
              "HELO_TUTK",
              null,
              DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
              DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
              true
          )
      )
          .setExtractorsFactory(DefaultExtractorsFactory())
    }
  }

  override fun setUrl(url: String, play: Boolean) {
    // The URL is stored before it is checked, so an unsupported URL still replaces mUrl while the
    // previous source stays in mMediaSource.
    mUrl = url

    // Stops only while playWhenReady is set; a paused player is prepared again without stopping
    // first.
    if (mPlayer.playWhenReady) {
      mPlayer.stop()
    }

    val uri: Uri = Uri.parse(url)

    val type = parseType(uri)
    val factory = getFactory(type)

    if (factory == null) {
      Log.w(TAG, "Not support this host : ${uri.host}")
      return
    }

    mMediaSource = factory.createMediaSource(uri, null, null)
    // Preparing starts loading the new source, and playback waits for play() unless the play flag
    // is set.
    mPlayer.prepare(mMediaSource)

    if (play) {
      mPlayer.playWhenReady = true
    }
  }

  private fun createController() {
    mControllerView.player = mPlayer
    // A timeout that is not positive keeps the control view from hiding itself.
    mControllerView.showTimeoutMs = -1
  }
}
