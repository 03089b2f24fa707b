// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.10/2.11 API), which no registry here serves.
// Only the members the app calls; a plain player that plays nothing.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
  /**
   * The library keeps its constructors private and builds these through static factory methods.
   */
  public ExoPlaybackException(String message) {
    super(message);
  }
}
