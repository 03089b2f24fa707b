/*
 * Checks how the stream-type player view reacts to URLs. Each test builds a view, puts it in a
 * parent and starts it with a listener that records every status into one list. Then it hands URLs
 * to the stream controller and idles the main looper. Starting reports only ready. An HLS URL and
 * a plain HTTP host lead to loading, while the other URLs here add nothing.
 */
package com.tutk.mediaplayer

import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.tutk.mediaplayer.player.PlayerStatus
import com.tutk.mediaplayer.widget.VideoPlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/** A URL stream through the player view: the player is ready at once, and a supported URL starts loading. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamPlaybackTest {
    /**
     * Holds statuses in the order received, so last() is the most recent one.
     */
    private val heard = mutableListOf<PlayerStatus>()

    private fun startStream(): VideoPlayerView {
        val view = VideoPlayerView(RuntimeEnvironment.getApplication())
        // The view gets a parent before it starts, as it would have inside a layout.
        FrameLayout(view.context).addView(view)
        // The player type is set before start, so start works with the stream controller that the
        // tests use.
        view.playerType = VideoPlayerView.PlayerType.Stream
        view.start(null, object : VideoPlayerView.OnPlayerStatus {
            override fun onStatus(status: PlayerStatus) { heard.add(status) }
            override fun onVideoSizeChanged(width: Int, height: Int) {}
            override fun onScaleChanged(scale: Float) {}
            override fun onInitialFailed(e: Exception) {}
        })
        return view
    }

    @Test
    fun hlsUrlIsPreparedAndReportsLoading() {
        val view = startStream()
        // Before any URL is given, start has reported ready and nothing else.
        assertEquals(listOf(PlayerStatus.ID_PLAYER_READY), heard)

        view.streamController!!.setUrl("http://cam.example/live/index.m3u8", true)
        // Runs the work posted to the main looper, so the status changes reach heard before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(PlayerStatus.ID_PLAYER_LOADING, heard.last())
    }

    @Test
    fun httpUrlWithoutPathIsPrepared() {
        val view = startStream()
        // A URL with no path at all still counts as supported.
        view.streamController!!.setUrl("http://cam.example", true)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(PlayerStatus.ID_PLAYER_LOADING, heard.last())
    }

    @Test
    fun unsupportedHostIsNotPrepared() {
        val view = startStream()
        view.streamController!!.setUrl("https://www.youtube.com/watch?v=1", true)
        // Both URLs are given before the looper runs, so a status from either one would show.
        view.streamController!!.setUrl("ftp://cam.example/clip.mp4", true)
        shadowOf(Looper.getMainLooper()).idle()

        // Neither URL was prepared, so only the ready status from start remains.
        assertEquals(listOf(PlayerStatus.ID_PLAYER_READY), heard)
    }
}
