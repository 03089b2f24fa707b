/*
 * Wraps the activity_new_wifi_setting layout, whose only exposed view is the FrameLayout content,
 * and supplies static inflate and bind factories. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(), then inflate through ViewDataBinding.inflateInternal or
 * attach through ViewDataBinding.bind, both with R.layout.activity_new_wifi_setting. The protected
 * constructor records the one view and nothing else.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public abstract class ActivityNewWifiSettingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  /**
   * Besides the view, the only argument is the local field count, which is forwarded to
   * ViewDataBinding.
   */
  protected ActivityNewWifiSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
  }

  @NonNull
  public static ActivityNewWifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The shorter overload ends here with the default component; root and attachToRoot are not
   * changed.
   */
  @NonNull
  @Deprecated
  public static ActivityNewWifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewWifiSettingBinding>inflateInternal(inflater, R.layout.activity_new_wifi_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewWifiSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attach.
   */
  @NonNull
  @Deprecated
  public static ActivityNewWifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNewWifiSettingBinding>inflateInternal(inflater, R.layout.activity_new_wifi_setting, null, false, component);
  }

  public static ActivityNewWifiSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view that holds this layout.
   */
  @Deprecated
  public static ActivityNewWifiSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNewWifiSettingBinding)bind(component, view, R.layout.activity_new_wifi_setting);
  }
}
