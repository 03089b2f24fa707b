/*
 * Holds typed references to the views of the activity_wifi_setting layout and offers static
 * factories that either inflate that layout or attach a binding to a view that already exists.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_wifi_setting, and every bind overload ends in ViewDataBinding.bind with the
 * same id. The data binding library then constructs the concrete subclass, which fills the twelve
 * final view fields through the protected constructor. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() in its place.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityWifiSettingBinding extends ViewDataBinding {
  @NonNull
  public final ExtendedFloatingActionButton btnConnect;

  @NonNull
  public final MaterialCheckBox cbSee;

  @NonNull
  public final EditText editPwd;

  @NonNull
  public final TkImageView imageReload;

  @NonNull
  public final TkImageView imageWifiLogo;

  @NonNull
  public final TkImageView imagrLock;

  @NonNull
  public final SwipeRefreshLayout layoutRefresh;

  @NonNull
  public final ListView listViewSsid;

  @NonNull
  public final EditText tvSsid;

  @NonNull
  public final TkTextView tvTitle;

  @NonNull
  public final MaterialDivider viewLine01;

  @NonNull
  public final MaterialDivider viewLine02;

  /**
   * _localFieldCount is the number of observable fields that ViewDataBinding tracks for this
   * binding; ActivityWifiSettingBindingImpl passes 0 because it observes none.
   */
  protected ActivityWifiSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExtendedFloatingActionButton btnConnect, MaterialCheckBox cbSee, EditText editPwd,
      TkImageView imageReload, TkImageView imageWifiLogo, TkImageView imagrLock,
      SwipeRefreshLayout layoutRefresh, ListView listViewSsid, EditText tvSsid, TkTextView tvTitle,
      MaterialDivider viewLine01, MaterialDivider viewLine02) {
    // The superclass constructor runs before any view field below is assigned, so it cannot read
    // those fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConnect = btnConnect;
    this.cbSee = cbSee;
    this.editPwd = editPwd;
    this.imageReload = imageReload;
    this.imageWifiLogo = imageWifiLogo;
    this.imagrLock = imagrLock;
    this.layoutRefresh = layoutRefresh;
    this.listViewSsid = listViewSsid;
    this.tvSsid = tvSsid;
    this.tvTitle = tvTitle;
    this.viewLine01 = viewLine01;
    this.viewLine02 = viewLine02;
  }

  @NonNull
  public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root at once; with false, root only
    // supplies layout params, and the caller must add the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_wifi_setting and returns the binding that the
    // library created for the new root view.
    return ViewDataBinding.<ActivityWifiSettingBinding>inflateInternal(inflater, R.layout.activity_wifi_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag leave the inflated view without a parent and without
    // parent-resolved layout params, so the caller must add it, for example with setContentView.
    return ViewDataBinding.<ActivityWifiSettingBinding>inflateInternal(inflater, R.layout.activity_wifi_setting, null, false, component);
  }

  public static ActivityWifiSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWifiSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_wifi_setting layout; the library result is
    // cast to this type.
    return (ActivityWifiSettingBinding)bind(component, view, R.layout.activity_wifi_setting);
  }
}
