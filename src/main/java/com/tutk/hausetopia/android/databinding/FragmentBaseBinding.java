/*
 * Base binding for fragment_base exposing the action bar and the content frame. Every inflate or
 * bind overload ends in inflateInternal or bind with R.layout.fragment_base. The ones without a
 * component first look up DataBindingUtil's default.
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

/**
 * Binding for R.layout.fragment_base.
 */
public abstract class FragmentBaseBinding extends ViewDataBinding {
  @NonNull
  public final com.tutk.hestia.widget.tk.TkActionbar customActionBar;

  @NonNull
  public final android.widget.FrameLayout content;

  /**
   * A subclass passes the two views it found by id. The local field count is forwarded unchanged
   * to ViewDataBinding.
   */
  protected FragmentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, com.tutk.hestia.widget.tk.TkActionbar customActionBar, android.widget.FrameLayout content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customActionBar = customActionBar;
    this.content = content;
  }

  @NonNull
  public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root may be null; attachToRoot true adds the inflated tree to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBaseBinding>inflateInternal(inflater, R.layout.fragment_base, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach give a tree the caller must place itself.
    return ViewDataBinding.<FragmentBaseBinding>inflateInternal(inflater, R.layout.fragment_base, null, false, component);
  }

  public static FragmentBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBaseBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_base. The layout id picks the binding class the
    // result is cast from.
    return (FragmentBaseBinding)bind(component, view, R.layout.fragment_base);
  }
}
