/*
 * Exposes the 27 views of the activity_event_list_p layout as final, non-null fields: image
 * buttons and image views, several container layouts, a SwipeRefreshLayout, a SeekBar, a
 * HowardPlayer, a LoadMoreRecyclerView and nine TkTextViews. The static inflate and bind overloads
 * resolve to ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, filling
 * in DataBindingUtil.getDefaultComponent() when no component is given. A concrete subclass builds
 * the binding by locating every view and passing all of them to the protected constructor, after
 * which the fields never change.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.main.meida.HowardPlayer;
import com.tutk.hestia.widget.LoadMoreRecyclerView;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityEventListPBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton btnBack;

  /**
   * Typed as TkImageView unlike the TkImageButton btn fields, so code handling all btn views as
   * TkImageButton must leave this one out.
   */
  @NonNull
  public final TkImageView btnEventPlay;

  @NonNull
  public final TkImageButton btnPlayCancel;

  @NonNull
  public final TkImageButton btnPlayDownload;

  @NonNull
  public final TkImageButton btnPlayFull;

  @NonNull
  public final TkImageButton btnSearch;

  @NonNull
  public final TkImageButton btnSort;

  /**
   * Also a TkImageView, the second of the two in this binding.
   */
  @NonNull
  public final TkImageView imageAgain;

  @NonNull
  public final ConstraintLayout layoutBar;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final FrameLayout layoutFrame;

  /**
   * layoutNoVideo and layoutTimeout are the two LinearLayout fields; layoutBar, layoutContent and
   * layoutPlayCtrl are the three ConstraintLayouts.
   */
  @NonNull
  public final LinearLayout layoutNoVideo;

  @NonNull
  public final ConstraintLayout layoutPlayCtrl;

  @NonNull
  public final HowardPlayer layoutPlayView;

  /**
   * A SwipeRefreshLayout; the binding only holds the reference, and its refresh listener and
   * spinner state are set by the caller.
   */
  @NonNull
  public final SwipeRefreshLayout layoutRefresh;

  @NonNull
  public final LinearLayout layoutTimeout;

  /**
   * A plain SeekBar; its range and change listener are not set here and must be configured by the
   * owner of this binding.
   */
  @NonNull
  public final SeekBar playSeekBar;

  @NonNull
  public final LoadMoreRecyclerView recyclerView;

  @NonNull
  public final TkTextView tvBps;

  @NonNull
  public final TkTextView tvDecode;

  @NonNull
  public final TkTextView tvFps;

  @NonNull
  public final TkTextView tvPlayCurrentTime;

  @NonNull
  public final TkTextView tvPlayData;

  @NonNull
  public final TkTextView tvPlayTitle;

  @NonNull
  public final TkTextView tvPlayTotalTime;

  @NonNull
  public final TkTextView tvTimestamp;

  @NonNull
  public final TkTextView tvTitle;

  /**
   * Views arrive in the same order as the field declarations; nine TkTextView and six
   * TkImageButton parameters sit side by side, so a subclass that swaps two of them still compiles
   * but wires the wrong view, for example tvPlayTitle into tvPlayTotalTime.
   */
  protected ActivityEventListPBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton btnBack, TkImageView btnEventPlay, TkImageButton btnPlayCancel,
      TkImageButton btnPlayDownload, TkImageButton btnPlayFull, TkImageButton btnSearch,
      TkImageButton btnSort, TkImageView imageAgain, ConstraintLayout layoutBar,
      ConstraintLayout layoutContent, FrameLayout layoutFrame, LinearLayout layoutNoVideo,
      ConstraintLayout layoutPlayCtrl, HowardPlayer layoutPlayView,
      SwipeRefreshLayout layoutRefresh, LinearLayout layoutTimeout, SeekBar playSeekBar,
      LoadMoreRecyclerView recyclerView, TkTextView tvBps, TkTextView tvDecode, TkTextView tvFps,
      TkTextView tvPlayCurrentTime, TkTextView tvPlayData, TkTextView tvPlayTitle,
      TkTextView tvPlayTotalTime, TkTextView tvTimestamp, TkTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnEventPlay = btnEventPlay;
    this.btnPlayCancel = btnPlayCancel;
    this.btnPlayDownload = btnPlayDownload;
    this.btnPlayFull = btnPlayFull;
    this.btnSearch = btnSearch;
    this.btnSort = btnSort;
    this.imageAgain = imageAgain;
    this.layoutBar = layoutBar;
    this.layoutContent = layoutContent;
    this.layoutFrame = layoutFrame;
    this.layoutNoVideo = layoutNoVideo;
    this.layoutPlayCtrl = layoutPlayCtrl;
    this.layoutPlayView = layoutPlayView;
    this.layoutRefresh = layoutRefresh;
    this.layoutTimeout = layoutTimeout;
    this.playSeekBar = playSeekBar;
    this.recyclerView = recyclerView;
    this.tvBps = tvBps;
    this.tvDecode = tvDecode;
    this.tvFps = tvFps;
    this.tvPlayCurrentTime = tvPlayCurrentTime;
    this.tvPlayData = tvPlayData;
    this.tvPlayTitle = tvPlayTitle;
    this.tvPlayTotalTime = tvPlayTotalTime;
    this.tvTimestamp = tvTimestamp;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityEventListPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters, and root may then be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEventListPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEventListPBinding>inflateInternal(inflater, R.layout.activity_event_list_p, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEventListPBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the returned root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEventListPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false gives the same result as the three-argument overload with a null
    // root.
    return ViewDataBinding.<ActivityEventListPBinding>inflateInternal(inflater, R.layout.activity_event_list_p, null, false, component);
  }

  public static ActivityEventListPBinding bind(@NonNull View view) {
    // Call this on the root of activity_event_list_p; the layout id passed on selects which
    // binding the lookup builds before the cast.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEventListPBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEventListPBinding)bind(component, view, R.layout.activity_event_list_p);
  }
}
