/*
 * Holds typed references to seven views of the fragment_new_device_list layout and offers static
 * factories that inflate the layout or bind to a view that is already inflated. Each factory ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_new_device_list. The component-less overloads pass
 * DataBindingUtil.getDefaultComponent(). FragmentNewDeviceListBindingImpl maps the views and
 * passes them to the protected constructor, which stores each view once in a final field.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class FragmentNewDeviceListBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton btnAdd;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * The subclass's id map has no entry for this view; mapBindings finds it in slot 1 through its
   * layout tag instead.
   */
  @NonNull
  public final FrameLayout layoutAddDeviceTips;

  /**
   * This field is slot 0 in the subclass, which is the root view itself, while constraintLayout is
   * a separate nested view in slot 2.
   */
  @NonNull
  public final ConstraintLayout layoutBg;

  @NonNull
  public final SmartRefreshLayout layoutRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TkTextView tvTitle;

  /**
   * _localFieldCount is the number of observable fields that ViewDataBinding tracks; the subclass
   * passes 0.
   */
  protected FragmentNewDeviceListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TkImageButton btnAdd, ConstraintLayout constraintLayout,
      FrameLayout layoutAddDeviceTips, ConstraintLayout layoutBg, SmartRefreshLayout layoutRefresh,
      RecyclerView recyclerView, TkTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.constraintLayout = constraintLayout;
    this.layoutAddDeviceTips = layoutAddDeviceTips;
    this.layoutBg = layoutBg;
    this.layoutRefresh = layoutRefresh;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentNewDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the view is added to root; with false, root only supplies layout
    // params, and the caller must attach the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_new_device_list and returns the binding the
    // library created for the new root.
    return ViewDataBinding.<FragmentNewDeviceListBinding>inflateInternal(inflater, R.layout.fragment_new_device_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and a false attach flag leave the inflated view parentless, with no
    // parent-resolved layout params.
    return ViewDataBinding.<FragmentNewDeviceListBinding>inflateInternal(inflater, R.layout.fragment_new_device_list, null, false, component);
  }

  public static FragmentNewDeviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewDeviceListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_new_device_list layout; the result is cast
    // to this type.
    return (FragmentNewDeviceListBinding)bind(component, view, R.layout.fragment_new_device_list);
  }
}
