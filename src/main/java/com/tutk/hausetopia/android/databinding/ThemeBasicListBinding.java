/*
 * Holds typed references to the two views of the theme_basic_list layout, a linear container and a
 * scroll view, and offers static inflate and bind entry points. Each entry point goes through the
 * androidx data binding library, which creates the concrete binding for that layout id.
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

public abstract class ThemeBasicListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutBg;

  @NonNull
  public final ScrollView mainLayout;

  /**
   * A concrete subclass calls this after mapping the view tree. The base constructor records the
   * binding component, the root view and the count of observed local fields.
   */
  protected ThemeBasicListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutBg, ScrollView mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBg = layoutBg;
    this.mainLayout = mainLayout;
  }

  /**
   * Passes the app-wide default component, which may be null, to the four-argument overload.
   */
  @NonNull
  public static ThemeBasicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated tree is added to root; a non-null root also supplies
   * layout params either way.
   */
  @NonNull
  @Deprecated
  public static ThemeBasicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ThemeBasicListBinding>inflateInternal(inflater, R.layout.theme_basic_list, root, attachToRoot, component);
  }

  @NonNull
  public static ThemeBasicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThemeBasicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ThemeBasicListBinding>inflateInternal(inflater, R.layout.theme_basic_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from theme_basic_list, passing the default component.
   */
  public static ThemeBasicListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThemeBasicListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ThemeBasicListBinding)bind(component, view, R.layout.theme_basic_list);
  }
}
