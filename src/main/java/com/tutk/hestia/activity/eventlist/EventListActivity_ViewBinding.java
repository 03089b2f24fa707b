/*
 * Finds each view of the event list screen under a root view by its resource id, stores it in the
 * matching field of the activity, and clears all those fields again on unbind. Every lookup is
 * required, so a missing id or a view of another class stops construction with an exception that
 * names the field. The constructor must therefore run after the activity's layout is inflated. The
 * activity then reaches its list, refresh layout, playback controls and stream statistics labels
 * through those fields until unbind is called, once.
 */
package com.tutk.hestia.activity.eventlist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tutk.hestia.activity.liveview.FishEyeView;
import com.tutk.kalayapp.R;
import com.tutk.kalaymodule.avmodule.feature.ScreenView;

public class EventListActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. Unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private EventListActivity target;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's window are
   * found, but only once its content view has been set.
   */
  public EventListActivity_ViewBinding(EventListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any given root view instead of the whole window. Each lookup below checks the
   * found view against the listed class before assigning it.
   */
  public EventListActivity_ViewBinding(EventListActivity target, View source) {
    this.target = target;

    // The quoted text is used only to name the field in the error thrown when the id is absent or
    // the view has another class.
    target.layout_bar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layout_bar'", ConstraintLayout.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", ImageButton.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", ImageButton.class);
    target.btn_sort = Utils.findRequiredViewAsType(source, R.id.btn_sort, "field 'btn_sort'", ImageButton.class);
    // This id is read from the R class of another package, so the layout must declare the list
    // with that package's resource id.
    target.recycler_view = Utils.findRequiredViewAsType(source, com.tutk.hausetopia.android.R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.layout_no_video = Utils.findRequiredViewAsType(source, R.id.layout_no_video, "field 'layout_no_video'", LinearLayout.class);
    target.layout_timeout = Utils.findRequiredViewAsType(source, R.id.layout_timeout, "field 'layout_timeout'", LinearLayout.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", FrameLayout.class);
    target.layout_play_ctrl = Utils.findRequiredViewAsType(source, R.id.layout_play_ctrl, "field 'layout_play_ctrl'", ConstraintLayout.class);
    target.tv_play_title = Utils.findRequiredViewAsType(source, R.id.tv_play_title, "field 'tv_play_title'", TextView.class);
    target.tv_play_data = Utils.findRequiredViewAsType(source, R.id.tv_play_data, "field 'tv_play_data'", TextView.class);
    target.btn_play_download = Utils.findRequiredViewAsType(source, R.id.btn_play_download, "field 'btn_play_download'", ImageButton.class);
    target.btn_play_delete = Utils.findRequiredViewAsType(source, R.id.btn_play_delete, "field 'btn_play_delete'", ImageButton.class);
    target.btn_play_cancel = Utils.findRequiredViewAsType(source, R.id.btn_play_cancel, "field 'btn_play_cancel'", ImageButton.class);
    target.btn_play_full = Utils.findRequiredViewAsType(source, R.id.btn_play_full, "field 'btn_play_full'", ImageButton.class);
    target.image_again = Utils.findRequiredViewAsType(source, R.id.image_again, "field 'image_again'", ImageView.class);
    target.play_seek_bar = Utils.findRequiredViewAsType(source, R.id.play_seek_bar, "field 'play_seek_bar'", SeekBar.class);
    target.tv_play_total_time = Utils.findRequiredViewAsType(source, R.id.tv_play_total_time, "field 'tv_play_total_time'", TextView.class);
    target.tv_play_current_time = Utils.findRequiredViewAsType(source, R.id.tv_play_current_time, "field 'tv_play_current_time'", TextView.class);
    // Both video surfaces are required ids, so any layout used for this screen must contain a
    // ScreenView and a FishEyeView.
    target.screen_view = Utils.findRequiredViewAsType(source, R.id.screen_view, "field 'screen_view'", ScreenView.class);
    target.fish_eye_view = Utils.findRequiredViewAsType(source, R.id.fish_eye_view, "field 'fish_eye_view'", FishEyeView.class);
    target.layout_play_view = Utils.findRequiredViewAsType(source, R.id.layout_play_view, "field 'layout_play_view'", ConstraintLayout.class);
    target.btn_event_play = Utils.findRequiredViewAsType(source, R.id.btn_event_play, "field 'btn_event_play'", ImageView.class);
    target.layout_refresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layout_refresh'", SwipeRefreshLayout.class);
    // The four statistics labels are looked up like the rest, so a layout lacking them fails here
    // rather than when their text is first set.
    target.tv_fps = Utils.findRequiredViewAsType(source, R.id.tv_fps, "field 'tv_fps'", TextView.class);
    target.tv_timestamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp, "field 'tv_timestamp'", TextView.class);
    target.tv_bps = Utils.findRequiredViewAsType(source, R.id.tv_bps, "field 'tv_bps'", TextView.class);
    target.tv_decode = Utils.findRequiredViewAsType(source, R.id.tv_decode, "field 'tv_decode'", TextView.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local so the instance field can be cleared before the views are
    // released.
    EventListActivity target = this.target;
    // A second call finds target already null and throws, so unbind may run at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views, so the old view tree can
    // be collected. Code that reads these fields afterwards gets null.
    target.layout_bar = null;
    target.btn_back = null;
    target.btn_search = null;
    target.btn_sort = null;
    target.recycler_view = null;
    target.layout_no_video = null;
    target.layout_timeout = null;
    target.pb_loading = null;
    target.layout_play_ctrl = null;
    target.tv_play_title = null;
    target.tv_play_data = null;
    target.btn_play_download = null;
    target.btn_play_delete = null;
    target.btn_play_cancel = null;
    target.btn_play_full = null;
    target.image_again = null;
    target.play_seek_bar = null;
    target.tv_play_total_time = null;
    target.tv_play_current_time = null;
    target.screen_view = null;
    target.fish_eye_view = null;
    target.layout_play_view = null;
    target.btn_event_play = null;
    target.layout_refresh = null;
    target.tv_fps = null;
    target.tv_timestamp = null;
    target.tv_bps = null;
    target.tv_decode = null;
    target.layout_content = null;
  }
}
