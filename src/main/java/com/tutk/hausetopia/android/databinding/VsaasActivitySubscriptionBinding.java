/*
 * Exposes the four views of the vsaas_activity_subscription layout: a TkBuyPlanItem, the
 * ScrollView that holds the content, a TkTextView for plan text and a TkActionbar. The static
 * inflate and bind methods are the ways to get an instance. Each overload that omits the component
 * argument fills in DataBindingUtil.getDefaultComponent() and delegates to its deprecated sibling.
 * That sibling calls ViewDataBinding.inflateInternal or bind with
 * R.layout.vsaas_activity_subscription. The final fields are assigned once, in constructor order.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkBuyPlanItem;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class VsaasActivitySubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final TkBuyPlanItem buyBasicPlan;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TkTextView tvPlanText;

  @NonNull
  public final TkActionbar vsaasbar;

  /**
   * The parameter order (plan item, scroll view, text, action bar) is the order subclasses must
   * follow when they pass views found in the root; swapping two views of the same type would go
   * unnoticed by the compiler.
   */
  protected VsaasActivitySubscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TkBuyPlanItem buyBasicPlan, ScrollView scrollview,
      TkTextView tvPlanText, TkActionbar vsaasbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyBasicPlan = buyBasicPlan;
    this.scrollview = scrollview;
    this.tvPlanText = tvPlanText;
    this.vsaasbar = vsaasbar;
  }

  @NonNull
  public static VsaasActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root parameter may be null; attachToRoot then has no parent to attach to, and the layout
    // is inflated standalone.
    return ViewDataBinding.<VsaasActivitySubscriptionBinding>inflateInternal(inflater, R.layout.vsaas_activity_subscription, root, attachToRoot, component);
  }

  @NonNull
  public static VsaasActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument inflate with a null parent and attachToRoot false.
    return ViewDataBinding.<VsaasActivitySubscriptionBinding>inflateInternal(inflater, R.layout.vsaas_activity_subscription, null, false, component);
  }

  public static VsaasActivitySubscriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VsaasActivitySubscriptionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the looked-up binding, so view must come from vsaas_activity_subscription.
    return (VsaasActivitySubscriptionBinding)bind(component, view, R.layout.vsaas_activity_subscription);
  }
}
