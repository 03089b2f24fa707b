/*
 * Gives typed access to the device settings layout. It has a LinearLayout background holding a
 * FirmwareUpgradeItem, a device-info TkTextView and a remove-device TkTextView. Static inflate
 * overloads create the tree, and bind wraps an existing root. Both routes go through
 * ViewDataBinding helpers keyed by R.layout.theme_basic_device_settings. The overloads without a
 * component pass DataBindingUtil's default component.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.main.uiprofile.themes.widget.FirmwareUpgradeItem;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Abstract, so every instance is a subclass that has located the four views.
 */
public abstract class ThemeBasicDeviceSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TkTextView deviceInfo;

  @NonNull
  public final FirmwareUpgradeItem fwUpdate;

  @NonNull
  public final LinearLayout layoutBg;

  @NonNull
  public final TkTextView removeDevice;

  /**
   * The parameters follow alphabetical field order (deviceInfo, fwUpdate, layoutBg, removeDevice),
   * and the subclass must keep that order.
   */
  protected ThemeBasicDeviceSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TkTextView deviceInfo, FirmwareUpgradeItem fwUpdate,
      LinearLayout layoutBg, TkTextView removeDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceInfo = deviceInfo;
    this.fwUpdate = fwUpdate;
    this.layoutBg = layoutBg;
    this.removeDevice = removeDevice;
  }

  @NonNull
  public static ThemeBasicDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component in place of a caller-supplied one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ThemeBasicDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the settings tree is added to root. A null root means no parent
    // layout parameters apply.
    return ViewDataBinding.<ThemeBasicDeviceSettingsBinding>inflateInternal(inflater, R.layout.theme_basic_device_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ThemeBasicDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree without a parent, so the caller places it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ThemeBasicDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root is detached.
    return ViewDataBinding.<ThemeBasicDeviceSettingsBinding>inflateInternal(inflater, R.layout.theme_basic_device_settings, null, false, component);
  }

  @NonNull
  public static ThemeBasicDeviceSettingsBinding bind(@NonNull View view) {
    // The view must be the root of an inflated theme_basic_device_settings layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ThemeBasicDeviceSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind picks the binding class by the layout id, and the result is cast to this
    // abstract type.
    return (ThemeBasicDeviceSettingsBinding)bind(component, view, R.layout.theme_basic_device_settings);
  }
}
