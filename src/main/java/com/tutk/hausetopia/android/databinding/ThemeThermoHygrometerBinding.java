/*
 * Gives typed access to the linear background container and the scroll view of the
 * theme_thermo_hygrometer layout, and offers static inflate and bind entry points. Each entry
 * point either supplies DataBindingUtil's default component and delegates, or passes the layout id
 * to the data binding library, which creates the matching concrete binding.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public abstract class ThemeThermoHygrometerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutBg;

  @NonNull
  public final ScrollView mainLayout;

  /**
   * The superclass keeps the component, the root and the observed-field count. The two view fields
   * are then fixed for the binding's lifetime.
   */
  protected ThemeThermoHygrometerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutBg, ScrollView mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBg = layoutBg;
    this.mainLayout = mainLayout;
  }

  /**
   * With attachToRoot true, the tree is added to root; a non-null root supplies layout params
   * either way.
   */
  @NonNull
  public static ThemeThermoHygrometerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThemeThermoHygrometerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ThemeThermoHygrometerBinding>inflateInternal(inflater, R.layout.theme_thermo_hygrometer, root, attachToRoot, component);
  }

  @NonNull
  public static ThemeThermoHygrometerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and no attachment, so the caller must place the returned root.
   */
  @NonNull
  @Deprecated
  public static ThemeThermoHygrometerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ThemeThermoHygrometerBinding>inflateInternal(inflater, R.layout.theme_thermo_hygrometer, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout.
   */
  public static ThemeThermoHygrometerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThemeThermoHygrometerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ThemeThermoHygrometerBinding)bind(component, view, R.layout.theme_thermo_hygrometer);
  }
}
