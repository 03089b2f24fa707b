/*
 * Gives typed access to the four views with ids in the layout_accepted_call layout: two
 * TkImageButtons and two TkTextViews, held in final fields that the constructor sets once. The
 * static inflate methods create the tree from that layout. The static bind methods attach a
 * binding to a tree that already exists. The overloads without a component argument delegate with
 * the library's default component.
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

public abstract class LayoutAcceptedCallBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton cutCall;

  @NonNull
  public final TkTextView deviceName;

  @NonNull
  public final TkImageButton talk;

  @NonNull
  public final TkTextView timer;

  /**
   * Parameters follow the order of the fields. cutCall and talk share a type, as do deviceName and
   * timer, so swapped arguments would compile but bind the wrong views.
   */
  protected LayoutAcceptedCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton cutCall, TkTextView deviceName, TkImageButton talk, TkTextView timer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cutCall = cutCall;
    this.deviceName = deviceName;
    this.talk = talk;
    this.timer = timer;
  }

  @NonNull
  public static LayoutAcceptedCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. attachToRoot decides whether the tree joins root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAcceptedCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Asks the library to inflate R.layout.layout_accepted_call and return its binding. root only
    // supplies layout parameters unless attachToRoot is true.
    return ViewDataBinding.<LayoutAcceptedCallBinding>inflateInternal(inflater, R.layout.layout_accepted_call, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAcceptedCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAcceptedCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and does not attach the new tree.
    return ViewDataBinding.<LayoutAcceptedCallBinding>inflateInternal(inflater, R.layout.layout_accepted_call, null, false, component);
  }

  public static LayoutAcceptedCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutAcceptedCallBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding through this layout id and narrows the general result with a cast.
    return (LayoutAcceptedCallBinding)bind(component, view, R.layout.layout_accepted_call);
  }
}
