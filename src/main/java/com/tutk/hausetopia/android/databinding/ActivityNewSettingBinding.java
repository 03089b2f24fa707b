/*
 * Exposes the content FrameLayout and the TkActionbar of the activity_new_setting layout and
 * provides the factories that create such a binding. Inflate overloads without a component add
 * DataBindingUtil.getDefaultComponent() and then call ViewDataBinding.inflateInternal with
 * R.layout.activity_new_setting. Bind overloads do the same through ViewDataBinding.bind. Both
 * view fields are final and are set only by the protected constructor.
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
import com.tutk.hestia.widget.tk.TkActionbar;

public abstract class ActivityNewSettingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TkActionbar customActionBar;

  /**
   * A subclass supplies content before customActionBar; both arrive already cast from the layout's
   * views.
   */
  protected ActivityNewSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout content, TkActionbar customActionBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.customActionBar = customActionBar;
  }

  @NonNull
  public static ActivityNewSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Reached by the overload without a component; the parent and attach choice go unchanged to
   * inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivityNewSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewSettingBinding>inflateInternal(inflater, R.layout.activity_new_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses no parent and no attach, leaving the caller to place the returned root view.
   */
  @NonNull
  @Deprecated
  public static ActivityNewSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNewSettingBinding>inflateInternal(inflater, R.layout.activity_new_setting, null, false, component);
  }

  public static ActivityNewSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Finds the binding for a view that already holds activity_new_setting and casts it to this
   * class.
   */
  @Deprecated
  public static ActivityNewSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNewSettingBinding)bind(component, view, R.layout.activity_new_setting);
  }
}
