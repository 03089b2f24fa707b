/*
 * Gives typed access to the four views with ids in the layout_fullscreen_tips layout: a
 * TkCardView, a ProgressBar, a TkTextView and a plain TextView. The constructor stores each view
 * once in a final field. The static inflate methods build the tree from that layout and return its
 * binding. The static bind methods attach a binding to an existing tree. Each overload without a
 * component argument passes the library's default component to the overload that takes one.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkCardView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class LayoutFullscreenTipsBinding extends ViewDataBinding {
  @NonNull
  public final TkCardView layoutMessage;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TkTextView message;

  @NonNull
  public final TextView tvPercentage;

  /**
   * Subclasses pass the views they found in the order of the fields. The local field count goes
   * unchanged to ViewDataBinding.
   */
  protected LayoutFullscreenTipsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkCardView layoutMessage, ProgressBar loading, TkTextView message,
      TextView tvPercentage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutMessage = layoutMessage;
    this.loading = loading;
    this.message = message;
    this.tvPercentage = tvPercentage;
  }

  @NonNull
  public static LayoutFullscreenTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. attachToRoot decides whether the tree joins root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFullscreenTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Asks the library to inflate R.layout.layout_fullscreen_tips and return its binding. With
    // attachToRoot false, root only provides layout parameters.
    return ViewDataBinding.<LayoutFullscreenTipsBinding>inflateInternal(inflater, R.layout.layout_fullscreen_tips, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFullscreenTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a tree with no parent by way of the overload that takes a component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFullscreenTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the tree gets no parent layout parameters and stays detached.
    return ViewDataBinding.<LayoutFullscreenTipsBinding>inflateInternal(inflater, R.layout.layout_fullscreen_tips, null, false, component);
  }

  public static LayoutFullscreenTipsBinding bind(@NonNull View view) {
    // Wraps an existing tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFullscreenTipsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id and narrows the general result with a cast.
    return (LayoutFullscreenTipsBinding)bind(component, view, R.layout.layout_fullscreen_tips);
  }
}
