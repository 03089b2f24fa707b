/*
 * Holds typed references to the thirteen views of R.layout.vsaas_fragment_event_play, among them a
 * video view, a seek bar, a progress bar, and several text views and image buttons. A subclass
 * gets the views from the parent's view mapping and passes them to the protected constructor,
 * which stores each once in a public final field. The static inflate overloads create the layout,
 * and the bind overloads wrap a view that is already inflated. Each overload without a component
 * argument passes DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkTextView;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;

public abstract class VsaasFragmentEventPlayBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton btnCancel;

  @NonNull
  public final TkImageButton btnFullscreen;

  @NonNull
  public final TkImageButton btnPlayCtrl;

  @NonNull
  public final IjkVideoView ijkVideoView;

  @NonNull
  public final FrameLayout layoutIjkClick;

  @NonNull
  public final ProgressBar layoutLoading;

  @NonNull
  public final LinearLayout layoutSeverBusy;

  @NonNull
  public final ConstraintLayout layoutVideo;

  @NonNull
  public final SeekBar playSeekBar;

  @NonNull
  public final TkTextView tvName;

  @NonNull
  public final TkTextView tvPlayCurrentTime;

  @NonNull
  public final TkTextView tvPlayTotalTime;

  @NonNull
  public final TkTextView tvTime;

  /**
   * _localFieldCount goes to the parent, which uses it to size its tracking of observable fields.
   * The subclass in this package passes 0.
   */
  protected VsaasFragmentEventPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton btnCancel, TkImageButton btnFullscreen, TkImageButton btnPlayCtrl,
      IjkVideoView ijkVideoView, FrameLayout layoutIjkClick, ProgressBar layoutLoading,
      LinearLayout layoutSeverBusy, ConstraintLayout layoutVideo, SeekBar playSeekBar,
      TkTextView tvName, TkTextView tvPlayCurrentTime, TkTextView tvPlayTotalTime,
      TkTextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnFullscreen = btnFullscreen;
    this.btnPlayCtrl = btnPlayCtrl;
    this.ijkVideoView = ijkVideoView;
    this.layoutIjkClick = layoutIjkClick;
    this.layoutLoading = layoutLoading;
    this.layoutSeverBusy = layoutSeverBusy;
    this.layoutVideo = layoutVideo;
    this.playSeekBar = playSeekBar;
    this.tvName = tvName;
    this.tvPlayCurrentTime = tvPlayCurrentTime;
    this.tvPlayTotalTime = tvPlayTotalTime;
    this.tvTime = tvTime;
  }

  /**
   * root supplies the layout params for the inflated view, and when attachToRoot is true it also
   * becomes that view's parent.
   */
  @NonNull
  public static VsaasFragmentEventPlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VsaasFragmentEventPlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VsaasFragmentEventPlayBinding>inflateInternal(inflater, R.layout.vsaas_fragment_event_play, root, attachToRoot, component);
  }

  @NonNull
  public static VsaasFragmentEventPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VsaasFragmentEventPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root gets no layout params from a
    // container and is not attached anywhere.
    return ViewDataBinding.<VsaasFragmentEventPlayBinding>inflateInternal(inflater, R.layout.vsaas_fragment_event_play, null, false, component);
  }

  @NonNull
  public static VsaasFragmentEventPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VsaasFragmentEventPlayBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by this layout id. The view should be the root of
    // vsaas_fragment_event_play, and the cast relies on the result being this binding type.
    return (VsaasFragmentEventPlayBinding)bind(component, view, R.layout.vsaas_fragment_event_play);
  }
}
