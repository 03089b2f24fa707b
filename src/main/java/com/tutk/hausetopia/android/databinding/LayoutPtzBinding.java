/*
 * Gives typed access to the six image buttons of the pan/tilt layout: four direction arrows and an
 * increase and a reduce button. The inflate overloads create the layout through the data binding
 * library, and the bind overloads wrap an existing view tree. Overloads without a component
 * forward to the ones with one, using the library's default component. The constructor stores the
 * six buttons the implementation supplies.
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
import com.tutk.hestia.widget.tk.TkImageButton;

/**
 * Binding for R.layout.layout_ptz, exposing the pan/tilt arrows and the zoom buttons.
 */
public abstract class LayoutPtzBinding extends ViewDataBinding {
  /**
   * All six button fields are final and assigned only in the constructor.
   */
  @NonNull
  public final TkImageButton btnBottom;

  @NonNull
  public final TkImageButton btnIncrease;

  @NonNull
  public final TkImageButton btnLeft;

  @NonNull
  public final TkImageButton btnReduce;

  @NonNull
  public final TkImageButton btnRight;

  @NonNull
  public final TkImageButton btnTop;

  /**
   * All six parameters share one type and follow the alphabetical order of the field names
   * (bottom, increase, left, reduce, right, top), so a swapped argument compiles and runs without
   * error.
   */
  protected LayoutPtzBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton btnBottom, TkImageButton btnIncrease, TkImageButton btnLeft, TkImageButton btnReduce, TkImageButton btnRight, TkImageButton btnTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBottom = btnBottom;
    this.btnIncrease = btnIncrease;
    this.btnLeft = btnLeft;
    this.btnReduce = btnReduce;
    this.btnRight = btnRight;
    this.btnTop = btnTop;
  }

  @NonNull
  public static LayoutPtzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPtzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters; the caller adds the returned
    // view.
    return ViewDataBinding.<LayoutPtzBinding>inflateInternal(inflater, R.layout.layout_ptz, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPtzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPtzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so no layout parameters are applied until the view is added somewhere.
    return ViewDataBinding.<LayoutPtzBinding>inflateInternal(inflater, R.layout.layout_ptz, null, false, component);
  }

  public static LayoutPtzBinding bind(@NonNull View view) {
    // Has no NonNull annotation on its return, unlike the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPtzBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding the library builds for view; the result is cast to this
    // type.
    return (LayoutPtzBinding)bind(component, view, R.layout.layout_ptz);
  }
}
