/*
 * Gives typed access to the two views with ids in the fragment_select_item layout, a TkTextView
 * and a RecyclerView, through final fields that the constructor sets once. The static inflate
 * methods build the view tree from that layout and return its binding. The static bind methods
 * attach a binding to a view tree that already exists. Each overload without a component argument
 * passes the library's default binding component to the overload that takes one.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class FragmentSelectItemBinding extends ViewDataBinding {
  @NonNull
  public final TkTextView btnOk;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Subclasses call this with views they have already found under the root. The local field count
   * goes unchanged to ViewDataBinding, which uses it as the number of observable fields the
   * binding tracks.
   */
  protected FragmentSelectItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkTextView btnOk, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters and the new tree is not
    // added to it.
    return ViewDataBinding.<FragmentSelectItemBinding>inflateInternal(inflater, R.layout.fragment_select_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false build the tree with no parent layout parameters and leave it
    // unattached.
    return ViewDataBinding.<FragmentSelectItemBinding>inflateInternal(inflater, R.layout.fragment_select_item, null, false, component);
  }

  public static FragmentSelectItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectItemBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns its general type, so the result is cast to this class for the
    // fragment_select_item layout id.
    return (FragmentSelectItemBinding)bind(component, view, R.layout.fragment_select_item);
  }
}
