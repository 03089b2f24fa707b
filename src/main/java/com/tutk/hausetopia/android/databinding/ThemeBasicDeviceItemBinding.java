/*
 * Gives typed access to a device item layout. It has an outer ConstraintLayout, a FrameLayout for
 * the device icon, a LinearLayoutCompat that holds components, a TkTextView label and an EditText
 * for editing that label. Static inflate overloads build the tree, and bind wraps an existing
 * root. Both delegate to ViewDataBinding helpers keyed by R.layout.theme_basic_device_item. The
 * overloads without a component use DataBindingUtil's default component.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Abstract, so each instance is a subclass that supplies all five views through the protected
 * constructor.
 */
public abstract class ThemeBasicDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat componentLayout;

  @NonNull
  public final FrameLayout deviceIcon;

  @NonNull
  public final EditText editLabel;

  @NonNull
  public final TkTextView label;

  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * The view parameters are in alphabetical field order, and a subclass must keep that order. Here
   * mainLayout is last even though it is the root view.
   */
  protected ThemeBasicDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat componentLayout, FrameLayout deviceIcon, EditText editLabel,
      TkTextView label, ConstraintLayout mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentLayout = componentLayout;
    this.deviceIcon = deviceIcon;
    this.editLabel = editLabel;
    this.label = label;
    this.mainLayout = mainLayout;
  }

  @NonNull
  public static ThemeBasicDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component instead of one passed in by the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ThemeBasicDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the item is added to root. Otherwise root, when not null, only
    // supplies layout parameters for the item's root.
    return ViewDataBinding.<ThemeBasicDeviceItemBinding>inflateInternal(inflater, R.layout.theme_basic_device_item, root, attachToRoot, component);
  }

  @NonNull
  public static ThemeBasicDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the item with no parent, so the caller decides where it goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ThemeBasicDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root has no parent layout
    // parameters.
    return ViewDataBinding.<ThemeBasicDeviceItemBinding>inflateInternal(inflater, R.layout.theme_basic_device_item, null, false, component);
  }

  @NonNull
  public static ThemeBasicDeviceItemBinding bind(@NonNull View view) {
    // The view must already be an inflated theme_basic_device_item root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ThemeBasicDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding class is selected by the layout id and then cast to this type, so a view from
    // another layout cannot produce it.
    return (ThemeBasicDeviceItemBinding)bind(component, view, R.layout.theme_basic_device_item);
  }
}
