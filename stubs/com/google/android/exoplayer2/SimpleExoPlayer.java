// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.10/2.11 API), which no registry here serves.
// Only the members the app calls; a plain player that plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.view.TextureView;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the player's state and tells its listeners; decodes and renders nothing. */
public class SimpleExoPlayer implements Player {
  private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;
  private long position;
  private MediaSource mediaSource;
  private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
  private TextureView textureView;
  private boolean released;

  /**
   * Both arguments are ignored here; ExoPlayer uses the track selector to pick the tracks its
   * renderers play.
   */
  SimpleExoPlayer(Context context, TrackSelector trackSelector) {}

  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  public void addVideoListener(VideoListener listener) {
    videoListeners.add(listener);
  }

  public void removeVideoListener(VideoListener listener) {
    videoListeners.remove(listener);
  }

  public void setVideoTextureView(TextureView textureView) {
    this.textureView = textureView;
  }

  public void prepare(MediaSource mediaSource) {
    prepare(mediaSource, true, true);
  }

  public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
    this.mediaSource = mediaSource;
    if (resetPosition) {
      position = 0;
    }
    // The state stops at buffering: nothing loads, so unlike ExoPlayer it never moves on to ready
    // or ended.
    setState(mediaSource == null ? STATE_IDLE : STATE_BUFFERING);
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady != playWhenReady) {
      this.playWhenReady = playWhenReady;
      for (EventListener l : listeners) {
        l.onPlayerStateChanged(playWhenReady, playbackState);
      }
    }
  }

  public int getPlaybackState() {
    return playbackState;
  }

  public long getCurrentPosition() {
    return position;
  }

  /** Nothing is loaded, so the duration is unknown (C.TIME_UNSET). */
  public long getDuration() {
    return Long.MIN_VALUE + 1;
  }

  public void seekTo(long positionMs) {
    position = Math.max(0, positionMs);
    // Listeners hear of the seek at once, inside this call, while ExoPlayer reports it later, once
    // its playback thread has carried it out.
    for (EventListener l : listeners) {
      l.onSeekProcessed();
    }
  }

  public PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }

  public void setPlaybackParameters(PlaybackParameters parameters) {
    playbackParameters = parameters == null ? new PlaybackParameters(1f, 1f) : parameters;
    for (EventListener l : listeners) {
      l.onPlaybackParametersChanged(playbackParameters);
    }
  }

  public void stop() {
    setState(STATE_IDLE);
  }

  public void release() {
    released = true;
    mediaSource = null;
    textureView = null;
    playbackState = STATE_IDLE;
    listeners.clear();
  }

  private void setState(int state) {
    if (released || playbackState == state) {
      return;
    }
    playbackState = state;
    for (EventListener l : listeners) {
      l.onPlayerStateChanged(playWhenReady, state);
    }
  }
}
