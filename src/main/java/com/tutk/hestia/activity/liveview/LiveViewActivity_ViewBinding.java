/*
 * Finds each view of the live view screen under a root view by its resource id, assigns it to the
 * matching field of the activity, and clears those fields on unbind. Every lookup is required, so
 * a missing id or a view of an unexpected class stops construction with an exception naming the
 * field. The activity reads its recording, state, statistics, video, PTZ and toolbar views through
 * these fields until unbind, which may run only once.
 */
package com.tutk.hestia.activity.liveview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tutk.hestia.custom.widget.PtzView;
import com.tutk.kalayapp.R;

public class LiveViewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  private LiveViewActivity target;

  /**
   * Searches the whole window from the decor view, so it must be called after the content view is
   * set.
   */
  public LiveViewActivity_ViewBinding(LiveViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * This form lets the root be any view that holds these ids, not only the window.
   */
  public LiveViewActivity_ViewBinding(LiveViewActivity target, View source) {
    this.target = target;

    target.layout_record = Utils.findRequiredViewAsType(source, R.id.layout_record, "field 'layout_record'", ConstraintLayout.class);
    target.tv_record_time = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tv_record_time'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_fps = Utils.findRequiredViewAsType(source, R.id.tv_fps, "field 'tv_fps'", TextView.class);
    target.tv_timestamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp, "field 'tv_timestamp'", TextView.class);
    target.tv_bps = Utils.findRequiredViewAsType(source, R.id.tv_bps, "field 'tv_bps'", TextView.class);
    target.tv_decode = Utils.findRequiredViewAsType(source, R.id.tv_decode, "field 'tv_decode'", TextView.class);
    target.layout_frame = Utils.findRequiredViewAsType(source, R.id.layout_frame, "field 'layout_frame'", FrameLayout.class);
    target.tv_play_failed = Utils.findRequiredViewAsType(source, R.id.tv_play_failed, "field 'tv_play_failed'", TextView.class);
    target.image_tag = Utils.findRequiredViewAsType(source, R.id.image_tag, "field 'image_tag'", ImageView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    // The event list screen binds a FishEyeView under the same id name, so both layouts carry this
    // view class.
    target.fish_eye_view = Utils.findRequiredViewAsType(source, R.id.fish_eye_view, "field 'fish_eye_view'", FishEyeView.class);
    target.layout_play_view = Utils.findRequiredViewAsType(source, R.id.layout_play_view, "field 'layout_play_view'", ConstraintLayout.class);
    target.ptz_view = Utils.findRequiredViewAsType(source, R.id.ptz_view, "field 'ptz_view'", PtzView.class);
    target.view_advertisement = Utils.findRequiredViewAsType(source, R.id.view_advertisement, "field 'view_advertisement'", ConstraintLayout.class);
    target.recycler_view_top_bar = Utils.findRequiredViewAsType(source, R.id.recycler_view_top_bar, "field 'recycler_view_top_bar'", RecyclerView.class);
    target.recycler_view_bottom_bar = Utils.findRequiredViewAsType(source, R.id.recycler_view_bottom_bar, "field 'recycler_view_bottom_bar'", RecyclerView.class);
    target.recycler_view_function_bar = Utils.findRequiredViewAsType(source, R.id.recycler_view_function_bar, "field 'recycler_view_function_bar'", RecyclerView.class);
    target.layout_view = Utils.findRequiredViewAsType(source, R.id.layout_view, "field 'layout_view'", ConstraintLayout.class);
    // Bound without a type check, so the field only needs to accept a plain View.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  public void unbind() {
    LiveViewActivity target = this.target;
    // Throws on a second call, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views so the activity no longer holds the old view tree.
    // Fields read after this are null.
    target.layout_record = null;
    target.tv_record_time = null;
    target.tv_state = null;
    target.tv_fps = null;
    target.tv_timestamp = null;
    target.tv_bps = null;
    target.tv_decode = null;
    target.layout_frame = null;
    target.tv_play_failed = null;
    target.image_tag = null;
    target.pb_loading = null;
    target.fish_eye_view = null;
    target.layout_play_view = null;
    target.ptz_view = null;
    target.view_advertisement = null;
    target.recycler_view_top_bar = null;
    target.recycler_view_bottom_bar = null;
    target.recycler_view_function_bar = null;
    target.layout_view = null;
    target.view_line = null;
  }
}
