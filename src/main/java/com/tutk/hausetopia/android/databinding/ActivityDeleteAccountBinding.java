/*
 * Holds typed references to the views of the activity_delete_account layout and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * inflate or bind overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and forwards to its component-taking twin, which hands the
 * layout id to ViewDataBinding. The nine view fields are final and set once by the protected
 * constructor, so a concrete subclass must supply every view when it is built.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkButton;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityDeleteAccountBinding extends ViewDataBinding {
  @NonNull
  public final TkButton btnConfirm;

  @NonNull
  public final CardView btnResend;

  @NonNull
  public final TkActionbar customActionBar;

  @NonNull
  public final AppCompatEditText editVerificationCode;

  @NonNull
  public final TkTextView tvEmail;

  @NonNull
  public final TkTextView tvResend;

  @NonNull
  public final TkTextView tvSummary;

  @NonNull
  public final TkTextView tvVerificationCodeError;

  @NonNull
  public final TkTextView tvVerificationCodeSummary;

  /**
   * Subclasses pass views already located in the inflated tree, in exactly this parameter order;
   * _localFieldCount tells the base class how many observable fields it must track.
   */
  protected ActivityDeleteAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkButton btnConfirm, CardView btnResend, TkActionbar customActionBar,
      AppCompatEditText editVerificationCode, TkTextView tvEmail, TkTextView tvResend,
      TkTextView tvSummary, TkTextView tvVerificationCodeError,
      TkTextView tvVerificationCodeSummary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.btnResend = btnResend;
    this.customActionBar = customActionBar;
    this.editVerificationCode = editVerificationCode;
    this.tvEmail = tvEmail;
    this.tvResend = tvResend;
    this.tvSummary = tvSummary;
    this.tvVerificationCodeError = tvVerificationCodeError;
    this.tvVerificationCodeSummary = tvVerificationCodeSummary;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when true the inflated tree is added to root,
    // when false root only lends its layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeleteAccountBinding>inflateInternal(inflater, R.layout.activity_delete_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root is never attached and gets no container layout parameters,
    // so the caller must add the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeleteAccountBinding>inflateInternal(inflater, R.layout.activity_delete_account, null, false, component);
  }

  public static ActivityDeleteAccountBinding bind(@NonNull View view) {
    // Use this on the root view of activity_delete_account, not on one of its children.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeleteAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the binding lookup which binding class to build for view, and the result
    // is cast to this type.
    return (ActivityDeleteAccountBinding)bind(component, view, R.layout.activity_delete_account);
  }
}
