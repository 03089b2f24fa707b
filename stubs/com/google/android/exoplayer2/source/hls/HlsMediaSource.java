// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.10/2.11 API), which no registry here serves.
// Only the members the app calls; a plain player that plays nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** Names its URI and loads nothing. */
public final class HlsMediaSource implements MediaSource {
  public final Uri uri;

  private HlsMediaSource(Uri uri) {
    this.uri = uri;
  }

  public static final class Factory implements AdsMediaSource.MediaSourceFactory {
    public Factory(DataSource.Factory dataSourceFactory) {}

    public Factory setExtractorFactory(HlsExtractorFactory extractorFactory) {
      // Ignored here; the library uses it to make the extractor for each segment.
      return this;
    }

    @Override
    public MediaSource createMediaSource(Uri uri, Handler handler, MediaSourceEventListener listener) {
      return new HlsMediaSource(uri);
    }
  }
}
