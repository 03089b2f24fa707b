/*
 * Declares the typed view handles for the live-view layout and the ways to obtain them. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.activity_liveview, and
 * each bind overload ends in ViewDataBinding.bind with the same layout id. The concrete subclass
 * created for that layout finds the views and passes them into the protected constructor, which
 * stores them in the public final fields. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take one.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.main.meida.HowardPlayer;
import com.tutk.hestia.widget.PtzView;
import com.tutk.hestia.widget.tk.TkAdView;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityLiveviewBinding extends ViewDataBinding {
  /**
   * Every field is set once in the constructor from a view found by id in the inflated layout and,
   * being final, is never reassigned, so callers can keep the reference for the binding's
   * lifetime.
   */
  @NonNull
  public final TkAdView adView;

  @NonNull
  public final TkImageView imageTag;

  @NonNull
  public final TkTextView iotcConnectState;

  @NonNull
  public final ConstraintLayout layoutPlayView;

  @NonNull
  public final CardView layoutRecord;

  @NonNull
  public final ConstraintLayout layoutView;

  @NonNull
  public final TkTextView onlineState;

  @NonNull
  public final CircularProgressIndicator pbLoading;

  @NonNull
  public final HowardPlayer player;

  @NonNull
  public final PtzView ptzView;

  @NonNull
  public final RecyclerView recyclerViewBottomBar;

  @NonNull
  public final RecyclerView recyclerViewFunctionBar;

  @NonNull
  public final RecyclerView recyclerViewTopBar;

  @NonNull
  public final TkTextView tvInitialTime;

  @NonNull
  public final TkTextView tvOtherDebugInfo;

  @NonNull
  public final TkTextView tvPlayFailed;

  @NonNull
  public final TkTextView tvRecordTime;

  @NonNull
  public final TkTextView tvStreamProtocol;

  /**
   * viewLine is typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewLine;

  /**
   * Parameters are in alphabetical order of field name, and the subclass passes views
   * positionally. Reordering parameters here without matching the subclass either fails to compile
   * or silently swaps two views of the same type, such as the three RecyclerView parameters.
   */
  protected ActivityLiveviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkAdView adView, TkImageView imageTag, TkTextView iotcConnectState,
      ConstraintLayout layoutPlayView, CardView layoutRecord, ConstraintLayout layoutView,
      TkTextView onlineState, CircularProgressIndicator pbLoading, HowardPlayer player,
      PtzView ptzView, RecyclerView recyclerViewBottomBar, RecyclerView recyclerViewFunctionBar,
      RecyclerView recyclerViewTopBar, TkTextView tvInitialTime, TkTextView tvOtherDebugInfo,
      TkTextView tvPlayFailed, TkTextView tvRecordTime, TkTextView tvStreamProtocol, View viewLine) {
    // _localFieldCount tells the base class how many observable fields to track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.imageTag = imageTag;
    this.iotcConnectState = iotcConnectState;
    this.layoutPlayView = layoutPlayView;
    this.layoutRecord = layoutRecord;
    this.layoutView = layoutView;
    this.onlineState = onlineState;
    this.pbLoading = pbLoading;
    this.player = player;
    this.ptzView = ptzView;
    this.recyclerViewBottomBar = recyclerViewBottomBar;
    this.recyclerViewFunctionBar = recyclerViewFunctionBar;
    this.recyclerViewTopBar = recyclerViewTopBar;
    this.tvInitialTime = tvInitialTime;
    this.tvOtherDebugInfo = tvOtherDebugInfo;
    this.tvPlayFailed = tvPlayFailed;
    this.tvRecordTime = tvRecordTime;
    this.tvStreamProtocol = tvStreamProtocol;
    this.viewLine = viewLine;
  }

  @NonNull
  public static ActivityLiveviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLiveviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id picks which generated binding inflateInternal returns, so the result is the
    // subclass for activity_liveview.
    return ViewDataBinding.<ActivityLiveviewBinding>inflateInternal(inflater, R.layout.activity_liveview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLiveviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving placement of getRoot() to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLiveviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLiveviewBinding>inflateInternal(inflater, R.layout.activity_liveview, null, false, component);
  }

  public static ActivityLiveviewBinding bind(@NonNull View view) {
    // Wraps a view tree already inflated from activity_liveview instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLiveviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of activity_liveview, since the layout id passed
    // decides which binding class is built.
    return (ActivityLiveviewBinding)bind(component, view, R.layout.activity_liveview);
  }
}
