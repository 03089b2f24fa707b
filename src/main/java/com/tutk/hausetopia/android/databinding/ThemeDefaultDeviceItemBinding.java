/*
 * Exposes the five views of the theme_default_device_item layout as public final fields: an image
 * view, a text view, an edit text, a linear container and a constraint layout. It also supplies
 * static inflate and bind helpers. Each helper either fills in DataBindingUtil's default component
 * and delegates, or hands the layout id to the data binding library, which builds the concrete
 * binding.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ThemeDefaultDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat componentLayout;

  @NonNull
  public final TkImageView deviceIcon;

  @NonNull
  public final EditText editLabel;

  @NonNull
  public final TkTextView label;

  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * Each field is assigned once here, so it stays the same view for the life of the binding. A
   * subclass passes the views in this parameter order, which is not the order of their slot
   * indices.
   */
  protected ThemeDefaultDeviceItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayoutCompat componentLayout, TkImageView deviceIcon,
      EditText editLabel, TkTextView label, ConstraintLayout mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentLayout = componentLayout;
    this.deviceIcon = deviceIcon;
    this.editLabel = editLabel;
    this.label = label;
    this.mainLayout = mainLayout;
  }

  /**
   * Delegates with the default component. With attachToRoot false, the caller must add the
   * returned root view itself.
   */
  @NonNull
  public static ThemeDefaultDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThemeDefaultDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ThemeDefaultDeviceItemBinding>inflateInternal(inflater, R.layout.theme_default_device_item, root, attachToRoot, component);
  }

  @NonNull
  public static ThemeDefaultDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and never attaches, so no parent layout params are applied.
   */
  @NonNull
  @Deprecated
  public static ThemeDefaultDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ThemeDefaultDeviceItemBinding>inflateInternal(inflater, R.layout.theme_default_device_item, null, false, component);
  }

  /**
   * Binds an already inflated view of this layout using the default component.
   */
  public static ThemeDefaultDeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThemeDefaultDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ThemeDefaultDeviceItemBinding)bind(component, view, R.layout.theme_default_device_item);
  }
}
