// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.10/2.11 API), which no registry here serves.
// Only the members the app calls; a plain player that plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** Names its URI and loads nothing. */
public final class ExtractorMediaSource implements MediaSource {
  public final Uri uri;

  private ExtractorMediaSource(Uri uri) {
    this.uri = uri;
  }

  public static final class Factory implements AdsMediaSource.MediaSourceFactory {
    public Factory(DataSource.Factory dataSourceFactory) {}

    public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
      // Ignored here; the library uses it to pick the extractor for the media's container.
      return this;
    }

    @Override
    public MediaSource createMediaSource(Uri uri, Handler handler, MediaSourceEventListener listener) {
      return new ExtractorMediaSource(uri);
    }
  }
}
