/*
 * Gives typed access to the two views of the activity_new_control_page layout, a FrameLayout named
 * content and a TkActionbar, and builds bindings for that layout through static factories. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_new_control_page, and each bind overload ends in ViewDataBinding.bind with the
 * same id. The overloads that take no component pass DataBindingUtil.getDefaultComponent(), and
 * the two fields are final once a subclass constructor has run.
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

public abstract class ActivityNewControlPageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TkActionbar customActionBar;

  /**
   * Only stores views that a subclass has already resolved from the layout; the local field count
   * goes straight to ViewDataBinding.
   */
  protected ActivityNewControlPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout content, TkActionbar customActionBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.customActionBar = customActionBar;
  }

  @NonNull
  public static ActivityNewControlPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The three-argument overload reaches this one with the default component; root and attachToRoot
   * are handed unchanged to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivityNewControlPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewControlPageBinding>inflateInternal(inflater, R.layout.activity_new_control_page, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewControlPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  @Deprecated
  public static ActivityNewControlPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNewControlPageBinding>inflateInternal(inflater, R.layout.activity_new_control_page, null, false, component);
  }

  /**
   * Binds a view that already holds this layout instead of inflating a new one.
   */
  public static ActivityNewControlPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewControlPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNewControlPageBinding)bind(component, view, R.layout.activity_new_control_page);
  }
}
