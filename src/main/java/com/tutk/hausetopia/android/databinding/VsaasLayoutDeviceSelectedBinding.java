/*
 * Holds typed references to three views of R.layout.vsaas_layout_device_selected: a
 * ConstraintLayout, a RecyclerView and a TkTextView. The protected constructor stores them once in
 * public final fields. The static inflate overloads create the layout, and the bind overloads wrap
 * an existing root view. Overloads without a component pass DataBindingUtil.getDefaultComponent()
 * to the deprecated ones that accept it, so both routes end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout id.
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
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class VsaasLayoutDeviceSelectedBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutSelected;

  @NonNull
  public final RecyclerView nameRecyclerView;

  @NonNull
  public final TkTextView tvSelected;

  /**
   * The views arrive already cast by a subclass and are stored as given, without checks.
   */
  protected VsaasLayoutDeviceSelectedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout layoutSelected, RecyclerView nameRecyclerView,
      TkTextView tvSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutSelected = layoutSelected;
    this.nameRecyclerView = nameRecyclerView;
    this.tvSelected = tvSelected;
  }

  @NonNull
  public static VsaasLayoutDeviceSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VsaasLayoutDeviceSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root. In either case, root supplies
    // its layout params.
    return ViewDataBinding.<VsaasLayoutDeviceSelectedBinding>inflateInternal(inflater, R.layout.vsaas_layout_device_selected, root, attachToRoot, component);
  }

  @NonNull
  public static VsaasLayoutDeviceSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VsaasLayoutDeviceSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<VsaasLayoutDeviceSelectedBinding>inflateInternal(inflater, R.layout.vsaas_layout_device_selected, null, false, component);
  }

  @NonNull
  public static VsaasLayoutDeviceSelectedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VsaasLayoutDeviceSelectedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view is expected to be this layout's root. The cast assumes bind returns this binding type
    // for that layout id.
    return (VsaasLayoutDeviceSelectedBinding)bind(component, view, R.layout.vsaas_layout_device_selected);
  }
}
