/*
 * Declares the binding for the iris QR-code screen layout: six public final references to an
 * action bar, two image views and three tip text views, with no bindable variables. The static
 * inflate and bind overloads all resolve to ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_iris_qr_code. Those without a component argument pass
 * DataBindingUtil.getDefaultComponent().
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

public abstract class ActivityIrisQrCodeBinding extends ViewDataBinding {
    @NonNull
    public final com.tutk.hestia.widget.tk.TkActionbar actionBar;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkImageView imagePic;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkImageView imageQrCode;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView tvTips01;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView tvTips02;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView tvTips03;

  /**
   * Subclasses pass in the views already found in the inflated layout; because the fields are
   * final, they stay fixed for the life of the binding.
   */
  protected ActivityIrisQrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.tutk.hestia.widget.tk.TkActionbar actionBar,
      com.tutk.hestia.widget.tk.TkImageView imagePic,
      com.tutk.hestia.widget.tk.TkImageView imageQrCode,
      com.tutk.hestia.widget.tk.TkTextView tvTips01, com.tutk.hestia.widget.tk.TkTextView tvTips02,
      com.tutk.hestia.widget.tk.TkTextView tvTips03) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.imagePic = imagePic;
    this.imageQrCode = imageQrCode;
    this.tvTips01 = tvTips01;
    this.tvTips02 = tvTips02;
    this.tvTips03 = tvTips03;
  }

  @NonNull
  public static ActivityIrisQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the app-wide default component, which is null
    // unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIrisQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Following LayoutInflater, when attachToRoot is false the parent only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityIrisQrCodeBinding>inflateInternal(inflater, R.layout.activity_iris_qr_code, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIrisQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIrisQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the root comes back unattached.
    return ViewDataBinding.<ActivityIrisQrCodeBinding>inflateInternal(inflater, R.layout.activity_iris_qr_code, null, false, component);
  }

  public static ActivityIrisQrCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIrisQrCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from activity_iris_qr_code.
    return (ActivityIrisQrCodeBinding)bind(component, view, R.layout.activity_iris_qr_code);
  }
}
