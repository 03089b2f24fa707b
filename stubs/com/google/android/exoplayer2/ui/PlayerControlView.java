// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.10/2.11 API), which no registry here serves.
// Only the members the app calls; a plain player that plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

/** A view that holds the player it controls; it shows no buttons. */
public class PlayerControlView extends FrameLayout {
  private Player player;
  private int showTimeoutMs = 5000;

  public PlayerControlView(Context context) {
    super(context);
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlayer(Player player) {
    // Only stored here; the library also listens to the player to update its controls.
    this.player = player;
  }

  public int getShowTimeoutMs() {
    return showTimeoutMs;
  }

  public void setShowTimeoutMs(int showTimeoutMs) {
    this.showTimeoutMs = showTimeoutMs;
  }
}
