/*
 * Exposes ten views of the vsaas_activity_plan layout as public final fields: an action bar, two
 * buttons, two constraint containers, two recycler views, a text view, a divider and an ad view.
 * Static inflate and bind helpers pass the vsaas_activity_plan layout id to the data binding
 * library, supplying DataBindingUtil's default component when none is given. They return the
 * concrete binding that the library creates.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkAdView;
import com.tutk.hestia.widget.tk.TkButton;
import com.tutk.hestia.widget.tk.TkDivider;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class VsaasActivityPlanBinding extends ViewDataBinding {
  @NonNull
  public final TkAdView adView;

  @NonNull
  public final TkButton btnBuy;

  @NonNull
  public final TkButton btnChangeDevices;

  @NonNull
  public final ConstraintLayout layoutNoSubscription;

  @NonNull
  public final ConstraintLayout layoutSubscription;

  @NonNull
  public final RecyclerView planRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TkTextView tvSelectedDevice;

  @NonNull
  public final TkDivider viewLine;

  @NonNull
  public final TkActionbar vsaasbar;

  /**
   * Parameters run in alphabetical field order, and a subclass must match the positions exactly.
   * Swapping the two TkButton, the two ConstraintLayout or the two RecyclerView arguments would
   * still compile but would wire the wrong views.
   */
  protected VsaasActivityPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkAdView adView, TkButton btnBuy, TkButton btnChangeDevices,
      ConstraintLayout layoutNoSubscription, ConstraintLayout layoutSubscription,
      RecyclerView planRecyclerView, RecyclerView recyclerView, TkTextView tvSelectedDevice,
      TkDivider viewLine, TkActionbar vsaasbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.btnBuy = btnBuy;
    this.btnChangeDevices = btnChangeDevices;
    this.layoutNoSubscription = layoutNoSubscription;
    this.layoutSubscription = layoutSubscription;
    this.planRecyclerView = planRecyclerView;
    this.recyclerView = recyclerView;
    this.tvSelectedDevice = tvSelectedDevice;
    this.viewLine = viewLine;
    this.vsaasbar = vsaasbar;
  }

  /**
   * Supplies the default component. Whether the result is attached to root depends on
   * attachToRoot.
   */
  @NonNull
  public static VsaasActivityPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Hands the layout id to the library, which inflates it and returns the matching concrete
   * binding.
   */
  @NonNull
  @Deprecated
  public static VsaasActivityPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VsaasActivityPlanBinding>inflateInternal(inflater, R.layout.vsaas_activity_plan, root, attachToRoot, component);
  }

  /**
   * Single-argument form for callers with no parent at hand.
   */
  @NonNull
  public static VsaasActivityPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null parent and a false attach flag mean the caller must add the returned root to a
   * container.
   */
  @NonNull
  @Deprecated
  public static VsaasActivityPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VsaasActivityPlanBinding>inflateInternal(inflater, R.layout.vsaas_activity_plan, null, false, component);
  }

  /**
   * Binds a view already inflated from vsaas_activity_plan.
   */
  public static VsaasActivityPlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VsaasActivityPlanBinding bind(@NonNull View view, @Nullable Object component) {
    return (VsaasActivityPlanBinding)bind(component, view, R.layout.vsaas_activity_plan);
  }
}
