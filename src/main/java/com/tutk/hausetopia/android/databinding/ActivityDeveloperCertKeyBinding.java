/*
 * Gives typed access to the two views of the activity_developer_cert_key layout, a RecyclerView
 * and a title text view, through final fields set once in the protected constructor. Static
 * inflate and bind overloads that lack a component argument fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the overloads that take one, which call
 * ViewDataBinding with the layout id and return the result typed as this class.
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

public abstract class ActivityDeveloperCertKeyBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TkTextView tvTitle;

  /**
   * A subclass must pass both views already found in the inflated tree; neither may be null.
   */
  protected ActivityDeveloperCertKeyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, TkTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityDeveloperCertKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; when false root may be null
    // and only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeveloperCertKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeveloperCertKeyBinding>inflateInternal(inflater, R.layout.activity_developer_cert_key, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeveloperCertKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeveloperCertKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, leaving the caller to place the returned root
    // view.
    return ViewDataBinding.<ActivityDeveloperCertKeyBinding>inflateInternal(inflater, R.layout.activity_developer_cert_key, null, false, component);
  }

  public static ActivityDeveloperCertKeyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeveloperCertKeyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of activity_developer_cert_key; the layout id selects which binding
    // the lookup builds before the cast.
    return (ActivityDeveloperCertKeyBinding)bind(component, view, R.layout.activity_developer_cert_key);
  }
}
