/*
 * Gives typed access to three views of the incoming call layout: two image buttons and a text view
 * for the device name. The inflate overloads create the layout through the data binding library,
 * and the bind overloads wrap an already inflated view. Each overload without a component forwards
 * to the one that takes a component, passing the library's default. The constructor stores the
 * three views that the implementation pulls from the inflated tree.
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
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Binding for R.layout.layout_incoming_call, exposing the caller name and the answer and reject buttons.
 */
public abstract class LayoutIncomingCallBinding extends ViewDataBinding {
  /**
   * Has the same type as rejectCall, so only the argument order in the constructor call decides
   * which button is which.
   */
  @NonNull
  public final TkImageButton answerCall;

  @NonNull
  public final TkTextView deviceName;

  @NonNull
  public final TkImageButton rejectCall;

  /**
   * Parameters follow the field names alphabetically: answer button, device name, reject button.
   */
  protected LayoutIncomingCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton answerCall, TkTextView deviceName, TkImageButton rejectCall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerCall = answerCall;
    this.deviceName = deviceName;
    this.rejectCall = rejectCall;
  }

  @NonNull
  public static LayoutIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters; the caller attaches the returned
    // view.
    return ViewDataBinding.<LayoutIncomingCallBinding>inflateInternal(inflater, R.layout.layout_incoming_call, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the root gets no layout parameters until it is added to a container.
    return ViewDataBinding.<LayoutIncomingCallBinding>inflateInternal(inflater, R.layout.layout_incoming_call, null, false, component);
  }

  public static LayoutIncomingCallBinding bind(@NonNull View view) {
    // Carries no NonNull annotation on its return, unlike the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutIncomingCallBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build; the result is cast to this type.
    return (LayoutIncomingCallBinding)bind(component, view, R.layout.layout_incoming_call);
  }
}
