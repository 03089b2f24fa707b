/*
 * Gives typed access to the eight views with ids in the layout_event_timer_sheet layout. These are
 * two TkButtons, two TkTextViews, a plain View, a TkWheelPicker and separate hour and minute wheel
 * pickers from the singledateandtimepicker library. The constructor sets each view once into a
 * final field. The static inflate methods build the tree from the layout. The static bind methods
 * wrap a tree that already exists. The overloads without a component argument forward the
 * library's default component to the overloads that take one.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.florent37.singledateandtimepicker.widget.WheelHourPicker;
import com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkButton;
import com.tutk.hestia.widget.tk.TkTextView;
import com.tutk.hestia.widget.tk.TkWheelPicker;

public abstract class LayoutEventTimerSheetBinding extends ViewDataBinding {
  @NonNull
  public final TkButton cancel;

  @NonNull
  public final TkButton start;

  @NonNull
  public final TkTextView title;

  @NonNull
  public final TkTextView tkTextView3;

  @NonNull
  public final View view;

  @NonNull
  public final TkWheelPicker wheelEventPicker;

  @NonNull
  public final WheelHourPicker wheelHourPicker;

  @NonNull
  public final WheelMinutePicker wheelMinutePicker;

  /**
   * Parameters follow the order of the fields. cancel and start are both TkButton, and title and
   * tkTextView3 are both TkTextView, so the compiler cannot catch swapped arguments. The view
   * parameter is typed only as View.
   */
  protected LayoutEventTimerSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkButton cancel, TkButton start, TkTextView title, TkTextView tkTextView3, View view,
      TkWheelPicker wheelEventPicker, WheelHourPicker wheelHourPicker,
      WheelMinutePicker wheelMinutePicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.start = start;
    this.title = title;
    this.tkTextView3 = tkTextView3;
    this.view = view;
    this.wheelEventPicker = wheelEventPicker;
    this.wheelHourPicker = wheelHourPicker;
    this.wheelMinutePicker = wheelMinutePicker;
  }

  @NonNull
  public static LayoutEventTimerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Whether the tree joins root depends on attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEventTimerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Asks the library to inflate R.layout.layout_event_timer_sheet and return its binding. root
    // only supplies layout parameters when attachToRoot is false.
    return ViewDataBinding.<LayoutEventTimerSheetBinding>inflateInternal(inflater, R.layout.layout_event_timer_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutEventTimerSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent by way of the overload that takes a component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEventTimerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a standalone tree without parent layout parameters.
    return ViewDataBinding.<LayoutEventTimerSheetBinding>inflateInternal(inflater, R.layout.layout_event_timer_sheet, null, false, component);
  }

  public static LayoutEventTimerSheetBinding bind(@NonNull View view) {
    // Binds an existing tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutEventTimerSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The library resolves the binding for this layout id, and the cast narrows its general
    // result.
    return (LayoutEventTimerSheetBinding)bind(component, view, R.layout.layout_event_timer_sheet);
  }
}
