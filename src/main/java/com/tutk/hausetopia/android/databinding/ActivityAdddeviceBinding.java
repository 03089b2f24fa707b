/*
 * Every static factory ends in one of two base-class calls with R.layout.activity_adddevice:
 * inflateInternal to inflate the layout, or bind to attach to views already inflated. Overloads
 * without a component pass DataBindingUtil's default one. The four final view fields are set once,
 * by the subclass that maps the layout's views, and stay the same views for the binding's life.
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
import androidx.recyclerview.widget.RecyclerView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkButton;

/**
 * Binding for R.layout.activity_adddevice, exposing the action bar, the QR scanner, the re-scan button and the scan results.
 */
public abstract class ActivityAdddeviceBinding extends ViewDataBinding {
  @NonNull
  public final TkButton reScanBtn;

  @NonNull
  public final ZXingView scanQrCodeZXingView;

  @NonNull
  public final RecyclerView scanResultRecyclerView;

  @NonNull
  public final TkActionbar tvActionBar;

  /**
   * Parameters follow field-name order; each view must go to its own parameter, since all four are
   * stored exactly as given.
   */
  protected ActivityAdddeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkButton reScanBtn, ZXingView scanQrCodeZXingView, RecyclerView scanResultRecyclerView, TkActionbar tvActionBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reScanBtn = reScanBtn;
    this.scanQrCodeZXingView = scanQrCodeZXingView;
    this.scanResultRecyclerView = scanResultRecyclerView;
    this.tvActionBar = tvActionBar;
  }

  @NonNull
  public static ActivityAdddeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The new root is added to root only when attachToRoot is true; either way the returned
    // binding's root is the inflated layout root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAdddeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAdddeviceBinding>inflateInternal(inflater, R.layout.activity_adddevice, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAdddeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAdddeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // root is null and attachToRoot false, so the view is inflated with no parent and left
    // unattached.
    return ViewDataBinding.<ActivityAdddeviceBinding>inflateInternal(inflater, R.layout.activity_adddevice, null, false, component);
  }

  public static ActivityAdddeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAdddeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // A view already bound returns its existing binding; the layout id lets the base class pick
    // the binding class for activity_adddevice.
    return (ActivityAdddeviceBinding)bind(component, view, R.layout.activity_adddevice);
  }
}
