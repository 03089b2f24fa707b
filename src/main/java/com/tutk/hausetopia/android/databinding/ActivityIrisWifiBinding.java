/*
 * Declares the binding for the iris Wi-Fi screen layout: eleven public final view references, with
 * no bindable variables. They are an action bar, a connect text view, a MaterialCheckBox, a plain
 * EditText, two image views, four more text views and a MaterialDivider. A subclass supplies the
 * views through the protected constructor. The static inflate and bind overloads all resolve to
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_iris_wifi.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public abstract class ActivityIrisWifiBinding extends ViewDataBinding {
    @NonNull
    public final com.tutk.hestia.widget.tk.TkActionbar actionBar;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView btnConnect;
    @NonNull
    public final com.google.android.material.checkbox.MaterialCheckBox cbSee;
    /**
     * Typed as the framework EditText rather than a custom widget, so its text is read with
     * getText().
     */
    @NonNull
    public final EditText editPwd;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkImageView imageWifiLogo;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkImageView imagrLock;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView tvSsid;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView tvTips01;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView tvTips02;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView tvWifi;
    @NonNull
    public final com.google.android.material.divider.MaterialDivider viewLine01;

  /**
   * Parameters come in the same order as the fields. Several share a type, so an implementation
   * that passes two views in swapped order still compiles but binds the wrong views.
   */
  protected ActivityIrisWifiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.tutk.hestia.widget.tk.TkActionbar actionBar,
      com.tutk.hestia.widget.tk.TkTextView btnConnect,
      com.google.android.material.checkbox.MaterialCheckBox cbSee, EditText editPwd,
      com.tutk.hestia.widget.tk.TkImageView imageWifiLogo,
      com.tutk.hestia.widget.tk.TkImageView imagrLock, com.tutk.hestia.widget.tk.TkTextView tvSsid,
      com.tutk.hestia.widget.tk.TkTextView tvTips01, com.tutk.hestia.widget.tk.TkTextView tvTips02,
      com.tutk.hestia.widget.tk.TkTextView tvWifi,
      com.google.android.material.divider.MaterialDivider viewLine01) {
    // Passes the local field count up so ViewDataBinding can size its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.btnConnect = btnConnect;
    this.cbSee = cbSee;
    this.editPwd = editPwd;
    this.imageWifiLogo = imageWifiLogo;
    this.imagrLock = imagrLock;
    this.tvSsid = tvSsid;
    this.tvTips01 = tvTips01;
    this.tvTips02 = tvTips02;
    this.tvWifi = tvWifi;
    this.viewLine01 = viewLine01;
  }

  @NonNull
  public static ActivityIrisWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the app-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIrisWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Following LayoutInflater, when attachToRoot is false the parent only supplies layout
    // parameters and the root is not added to it.
    return ViewDataBinding.<ActivityIrisWifiBinding>inflateInternal(inflater, R.layout.activity_iris_wifi, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIrisWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIrisWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the root comes back unattached.
    return ViewDataBinding.<ActivityIrisWifiBinding>inflateInternal(inflater, R.layout.activity_iris_wifi, null, false, component);
  }

  public static ActivityIrisWifiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIrisWifiBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_iris_wifi; a view from another layout
    // yields a binding of another type.
    return (ActivityIrisWifiBinding)bind(component, view, R.layout.activity_iris_wifi);
  }
}
