// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.10/2.11 API), which no registry here serves.
// Only the members the app calls; a plain player that plays nothing.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class AdsMediaSource {
  private AdsMediaSource() {}

  public interface MediaSourceFactory {
    MediaSource createMediaSource(Uri uri, Handler handler, MediaSourceEventListener listener);
  }
}
