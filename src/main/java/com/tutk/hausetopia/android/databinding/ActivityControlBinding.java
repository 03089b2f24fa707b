/*
 * Wraps the control screen layout, whose only exposed view is the content frame, and creates the
 * binding from an inflater or an existing view. All factory overloads end in inflateInternal or
 * bind with R.layout.activity_control, passing the default DataBindingComponent when none is
 * given.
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

/**
 * Binding for R.layout.activity_control: the frame that holds the control page fragment.
 */
public abstract class ActivityControlBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  /**
   * content is final, so the subclass must pass the frame here; it cannot be replaced later.
   */
  protected ActivityControlBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, LayoutInflater uses root only for the frame's layout parameters and
    // does not add it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityControlBinding>inflateInternal(inflater, R.layout.activity_control, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityControlBinding>inflateInternal(inflater, R.layout.activity_control, null, false, component);
  }

  @NonNull
  public static ActivityControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityControlBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the inflated activity_control root, or already bound to it, for the cast to
    // succeed.
    return (ActivityControlBinding)bind(component, view, R.layout.activity_control);
  }
}
