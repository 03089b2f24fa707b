/*
 * Holds typed references to the three views of the vsaas_activity_select layout (a RecyclerView, a
 * TkTextView and a TkActionbar) and offers static entry points that either inflate that layout or
 * attach to a view already inflated from it. Each overload without a component argument passes
 * DataBindingUtil's default component to the overload that takes one. All paths therefore end in
 * ViewDataBinding.inflateInternal or bind with R.layout.vsaas_activity_select. The fields are
 * final and are set only once, in the protected constructor.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class VsaasActivitySelectBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TkTextView tvTips;

  @NonNull
  public final TkActionbar vsaasbar;

  /**
   * Passes the binding component, the root view and the count of observed local fields up to
   * ViewDataBinding, then keeps the views it is given; callers must already have found them inside
   * the root.
   */
  protected VsaasActivitySelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, TkTextView tvTips, TkActionbar vsaasbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvTips = tvTips;
    this.vsaasbar = vsaasbar;
  }

  @NonNull
  public static VsaasActivitySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasActivitySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent is used only to build layout parameters and the inflated
    // root is not added to it.
    return ViewDataBinding.<VsaasActivitySelectBinding>inflateInternal(inflater, R.layout.vsaas_activity_select, root, attachToRoot, component);
  }

  @NonNull
  public static VsaasActivitySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasActivitySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root has no container layout parameters until the
    // caller adds it somewhere.
    return ViewDataBinding.<VsaasActivitySelectBinding>inflateInternal(inflater, R.layout.vsaas_activity_select, null, false, component);
  }

  public static VsaasActivitySelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VsaasActivitySelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of a vsaas_activity_select layout.
    return (VsaasActivitySelectBinding)bind(component, view, R.layout.vsaas_activity_select);
  }
}
