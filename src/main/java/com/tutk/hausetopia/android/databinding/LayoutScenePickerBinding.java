/*
 * Gives typed access to the two views of the layout_scene_picker layout, a TkTextView named search
 * and a SingleDateAndTimePicker. The binding is reached in one of two ways. The static inflate
 * overloads build a fresh view tree, and bind wraps a view that has already been inflated. Every
 * route ends in a ViewDataBinding helper keyed by R.layout.layout_scene_picker, and that helper
 * creates the concrete subclass. The overloads without a component argument pass DataBindingUtil's
 * default component before delegating.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Abstract, so every instance is a subclass that has already located both views and passes them to
 * the protected constructor.
 */
public abstract class LayoutScenePickerBinding extends ViewDataBinding {
  @NonNull
  public final TkTextView search;

  @NonNull
  public final SingleDateAndTimePicker timePicker;

  protected LayoutScenePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkTextView search, SingleDateAndTimePicker timePicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.search = search;
    this.timePicker = timePicker;
  }

  @NonNull
  public static LayoutScenePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutScenePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root. When it is false, root only
    // supplies layout parameters, and a null root supplies none.
    return ViewDataBinding.<LayoutScenePickerBinding>inflateInternal(inflater, R.layout.layout_scene_picker, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutScenePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutScenePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached and has
    // no parent layout parameters.
    return ViewDataBinding.<LayoutScenePickerBinding>inflateInternal(inflater, R.layout.layout_scene_picker, null, false, component);
  }

  @NonNull
  public static LayoutScenePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutScenePickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_scene_picker layout, because the base bind picks the
    // binding class by that layout id and the result is cast to this type.
    return (LayoutScenePickerBinding)bind(component, view, R.layout.layout_scene_picker);
  }
}
