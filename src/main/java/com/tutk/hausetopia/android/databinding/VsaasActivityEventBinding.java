/*
 * Exposes twelve views of the vsaas_activity_event layout as public final fields. Among them are
 * an action bar, a refresh layout, a recycler view, three linear and two frame containers, a
 * progress bar, a button, an image and a device-selection layout. Static inflate and bind helpers
 * pass the layout id to the data binding library, filling in DataBindingUtil's default component
 * when the caller gives none. The library then returns the concrete binding.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.main.vsaas.events.VsaasDeviceSelectedLayout;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkButton;
import com.tutk.hestia.widget.tk.TkImageView;

public abstract class VsaasActivityEventBinding extends ViewDataBinding {
  @NonNull
  public final TkButton btnBuy;

  @NonNull
  public final VsaasDeviceSelectedLayout deviceSelected;

  @NonNull
  public final TkImageView imageConnectionFail;

  @NonNull
  public final ProgressBar layoutLoading;

  @NonNull
  public final LinearLayout layoutNoSubscription;

  @NonNull
  public final LinearLayout layoutNoVideo;

  @NonNull
  public final SmartRefreshLayout layoutRefresh;

  @NonNull
  public final LinearLayout layoutTimeout;

  @NonNull
  public final FrameLayout layoutTranslateBlack;

  @NonNull
  public final FrameLayout layoutVideoCtrl;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TkActionbar vsaasbar;

  /**
   * Parameters follow alphabetical field order, not the order of the views in the layout. A
   * subclass must pass each view in the matching position; the three LinearLayout and two
   * FrameLayout arguments would still compile if swapped, but would wire the wrong views.
   */
  protected VsaasActivityEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkButton btnBuy, VsaasDeviceSelectedLayout deviceSelected, TkImageView imageConnectionFail,
      ProgressBar layoutLoading, LinearLayout layoutNoSubscription, LinearLayout layoutNoVideo,
      SmartRefreshLayout layoutRefresh, LinearLayout layoutTimeout,
      FrameLayout layoutTranslateBlack, FrameLayout layoutVideoCtrl, RecyclerView recyclerView,
      TkActionbar vsaasbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBuy = btnBuy;
    this.deviceSelected = deviceSelected;
    this.imageConnectionFail = imageConnectionFail;
    this.layoutLoading = layoutLoading;
    this.layoutNoSubscription = layoutNoSubscription;
    this.layoutNoVideo = layoutNoVideo;
    this.layoutRefresh = layoutRefresh;
    this.layoutTimeout = layoutTimeout;
    this.layoutTranslateBlack = layoutTranslateBlack;
    this.layoutVideoCtrl = layoutVideoCtrl;
    this.recyclerView = recyclerView;
    this.vsaasbar = vsaasbar;
  }

  /**
   * Uses the default component. attachToRoot true adds the inflated tree to root, while false only
   * takes root's layout params.
   */
  @NonNull
  public static VsaasActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument may be null and is forwarded to the library along with the layout id.
   */
  @NonNull
  @Deprecated
  public static VsaasActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VsaasActivityEventBinding>inflateInternal(inflater, R.layout.vsaas_activity_event, root, attachToRoot, component);
  }

  @NonNull
  public static VsaasActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent is given, so the root gets no parent layout params and is not attached.
   */
  @NonNull
  @Deprecated
  public static VsaasActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VsaasActivityEventBinding>inflateInternal(inflater, R.layout.vsaas_activity_event, null, false, component);
  }

  /**
   * Wraps an already inflated vsaas_activity_event view with the default component.
   */
  public static VsaasActivityEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the library's result to this type.
   */
  @Deprecated
  public static VsaasActivityEventBinding bind(@NonNull View view, @Nullable Object component) {
    return (VsaasActivityEventBinding)bind(component, view, R.layout.vsaas_activity_event);
  }
}
