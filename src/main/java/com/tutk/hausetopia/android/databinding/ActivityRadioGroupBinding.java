/*
 * Declares the radio-group screen's binding type: four public final view references filled once by
 * the constructor, plus static factories that either inflate R.layout.activity_radio_group or bind
 * a view already inflated from it. Each overload without a component argument forwards to its
 * deprecated twin with DataBindingUtil.getDefaultComponent(). Those twins call ViewDataBinding's
 * shared inflate and bind routines, which create the concrete subclass.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityRadioGroupBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton btnLeft;

  @NonNull
  public final RelativeLayout layoutActionBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TkTextView tvTitle;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the views arrive
   * already found and cast.
   */
  protected ActivityRadioGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton btnLeft, RelativeLayout layoutActionBar, RecyclerView recyclerView,
      TkTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLeft = btnLeft;
    this.layoutActionBar = layoutActionBar;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and becomes the parent of the inflated tree only if
    // attachToRoot is true.
    return ViewDataBinding.<ActivityRadioGroupBinding>inflateInternal(inflater, R.layout.activity_radio_group, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root to a view
    // hierarchy itself.
    return ViewDataBinding.<ActivityRadioGroupBinding>inflateInternal(inflater, R.layout.activity_radio_group, null, false, component);
  }

  public static ActivityRadioGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRadioGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_radio_group instead of inflating a new one; the
    // cast assumes that layout id maps to this binding type.
    return (ActivityRadioGroupBinding)bind(component, view, R.layout.activity_radio_group);
  }
}
