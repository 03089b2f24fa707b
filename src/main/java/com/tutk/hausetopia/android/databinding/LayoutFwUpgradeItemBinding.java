/*
 * Gives typed access to the one label view of the firmware upgrade item layout, and offers two
 * ways to get it. The inflate overloads create the layout through the data binding library. The
 * bind overloads wrap a view that is already inflated. Each overload without a component argument
 * passes the library's default component to the overload that takes one, so every path ends in
 * inflateInternal or the library bind, with the same layout id.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Binding for R.layout.layout_fw_upgrade_item: the firmware version label of the settings upgrade item.
 */
public abstract class LayoutFwUpgradeItemBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the view the implementation maps by id; the annotation marks
   * it as never null.
   */
  @NonNull
  public final TkTextView label;

  /**
   * _localFieldCount is the number of observed fields the binding tracks; the implementation
   * passes 0.
   */
  protected LayoutFwUpgradeItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TkTextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
  }

  @NonNull
  public static LayoutFwUpgradeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFwUpgradeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<LayoutFwUpgradeItemBinding>inflateInternal(inflater, R.layout.layout_fw_upgrade_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFwUpgradeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFwUpgradeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no parent layout parameters until it is added
    // to a container.
    return ViewDataBinding.<LayoutFwUpgradeItemBinding>inflateInternal(inflater, R.layout.layout_fw_upgrade_item, null, false, component);
  }

  @NonNull
  public static LayoutFwUpgradeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFwUpgradeItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to build for view, and the result is cast to
    // this type.
    return (LayoutFwUpgradeItemBinding)bind(component, view, R.layout.layout_fw_upgrade_item);
  }
}
