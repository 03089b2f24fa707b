/*
 * Holds typed references to the views of the account screen layout and offers the ways to get
 * them: inflate the layout, optionally into a parent, or bind a view tree that is already
 * inflated. Every overload ends in ViewDataBinding.inflateInternal or the static bind with
 * R.layout.activity_account, passing the default DataBindingComponent when the caller gives none.
 * The concrete subclass fills the final view fields once, through the protected constructor.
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
 * Binding for R.layout.activity_account.
 */
public abstract class ActivityAccountBinding extends ViewDataBinding {
  @NonNull
  public final com.tutk.hestia.widget.tk.TkAdView adView;

  @NonNull
  public final com.tutk.hestia.widget.tk.TkActionbar customActionBar;

  @NonNull
  public final android.widget.LinearLayout layoutChangePassword;

  @NonNull
  public final android.widget.LinearLayout layoutDeleteAccount;

  @NonNull
  public final com.tutk.hestia.widget.tk.TkTextView tvEmail;

  @NonNull
  public final com.tutk.hestia.widget.tk.TkTextView tvLogout;

  @NonNull
  public final com.tutk.hestia.widget.tk.TkTextView tvNickname;

  /**
   * The view arguments arrive in field-name order and are stored as given; _localFieldCount tells
   * the base class how many observable fields it tracks.
   */
  protected ActivityAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, com.tutk.hestia.widget.tk.TkAdView adView, com.tutk.hestia.widget.tk.TkActionbar customActionBar, android.widget.LinearLayout layoutChangePassword, android.widget.LinearLayout layoutDeleteAccount, com.tutk.hestia.widget.tk.TkTextView tvEmail, com.tutk.hestia.widget.tk.TkTextView tvLogout, com.tutk.hestia.widget.tk.TkTextView tvNickname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.customActionBar = customActionBar;
    this.layoutChangePassword = layoutChangePassword;
    this.layoutDeleteAccount = layoutDeleteAccount;
    this.tvEmail = tvEmail;
    this.tvLogout = tvLogout;
    this.tvNickname = tvNickname;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with DataBindingUtil's default component, which is null
    // unless one was set for the whole app.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAccountBinding>inflateInternal(inflater, R.layout.activity_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached, and LayoutInflater ignores its layout_
    // attributes until it is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAccountBinding>inflateInternal(inflater, R.layout.activity_account, null, false, component);
  }

  public static ActivityAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the activity_account layout, or already carry a binding for it, for
    // the cast to this type to succeed.
    return (ActivityAccountBinding)bind(component, view, R.layout.activity_account);
  }
}
