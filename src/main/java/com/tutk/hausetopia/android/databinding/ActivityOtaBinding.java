/*
 * Exposes thirty views of the activity_ota layout as typed, final fields: a back button, a header
 * bar, an image, eight FrameLayout containers and nineteen text views. Static factories create the
 * binding. Overloads without a component add DataBindingUtil.getDefaultComponent(), then go to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_ota. The
 * protected constructor assigns each view to its field, and those references are the only state
 * this class holds.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityOtaBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton btnBack;

  /**
   * The eight FrameLayout fields, from freeSizeLayout to totalSizeLayout, share one type, so only
   * their constructor position decides which view each holds.
   */
  @NonNull
  public final FrameLayout freeSizeLayout;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final TkImageView imageType;

  @NonNull
  public final ConstraintLayout layoutBar;

  @NonNull
  public final FrameLayout layoutContactNumber;

  @NonNull
  public final FrameLayout layoutMail;

  @NonNull
  public final FrameLayout manufacturerLayout;

  @NonNull
  public final FrameLayout modelLayout;

  @NonNull
  public final FrameLayout serialNumberLayout;

  @NonNull
  public final FrameLayout totalSizeLayout;

  @NonNull
  public final TkTextView tvContactEmail;

  @NonNull
  public final TkTextView tvContactNumber;

  @NonNull
  public final TkTextView tvCurrentVersion;

  /**
   * Text fields come in name pairs such as tvCurrentVersion and tvCurrentVersionTip; each pair is
   * two separate views, and this class sets no link between them.
   */
  @NonNull
  public final TkTextView tvCurrentVersionTip;

  @NonNull
  public final TkTextView tvFreeSize;

  @NonNull
  public final TkTextView tvFreeSizeTip;

  @NonNull
  public final TkTextView tvLatestVersion;

  @NonNull
  public final TkTextView tvLatestVersionTip;

  @NonNull
  public final TkTextView tvMode;

  @NonNull
  public final TkTextView tvModeTip;

  /**
   * tvOtaUpdate and tvUpdateTips are TkTextView like the rest; they have no separate wiring here.
   */
  @NonNull
  public final TkTextView tvOtaUpdate;

  @NonNull
  public final TkTextView tvSerialNumber;

  @NonNull
  public final TkTextView tvSerialNumberTip;

  @NonNull
  public final TkTextView tvTitle;

  @NonNull
  public final TkTextView tvTotalSize;

  @NonNull
  public final TkTextView tvTotalSizeTip;

  @NonNull
  public final TkTextView tvUpdateTips;

  @NonNull
  public final TkTextView tvVendor;

  @NonNull
  public final TkTextView tvVendorTip;

  /**
   * Parameters follow the fields in alphabetical order, from btnBack to tvVendorTip, and each is
   * assigned to the field of the same name. A subclass must keep this order exactly: nineteen
   * arguments are TkTextView and eight are FrameLayout, so swapping two of the same type would
   * still compile but attach the wrong view to a field.
   */
  protected ActivityOtaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton btnBack, FrameLayout freeSizeLayout, FrameLayout imageLayout,
      TkImageView imageType, ConstraintLayout layoutBar, FrameLayout layoutContactNumber,
      FrameLayout layoutMail, FrameLayout manufacturerLayout, FrameLayout modelLayout,
      FrameLayout serialNumberLayout, FrameLayout totalSizeLayout, TkTextView tvContactEmail,
      TkTextView tvContactNumber, TkTextView tvCurrentVersion, TkTextView tvCurrentVersionTip,
      TkTextView tvFreeSize, TkTextView tvFreeSizeTip, TkTextView tvLatestVersion,
      TkTextView tvLatestVersionTip, TkTextView tvMode, TkTextView tvModeTip,
      TkTextView tvOtaUpdate, TkTextView tvSerialNumber, TkTextView tvSerialNumberTip,
      TkTextView tvTitle, TkTextView tvTotalSize, TkTextView tvTotalSizeTip,
      TkTextView tvUpdateTips, TkTextView tvVendor, TkTextView tvVendorTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.freeSizeLayout = freeSizeLayout;
    this.imageLayout = imageLayout;
    this.imageType = imageType;
    this.layoutBar = layoutBar;
    this.layoutContactNumber = layoutContactNumber;
    this.layoutMail = layoutMail;
    this.manufacturerLayout = manufacturerLayout;
    this.modelLayout = modelLayout;
    this.serialNumberLayout = serialNumberLayout;
    this.totalSizeLayout = totalSizeLayout;
    this.tvContactEmail = tvContactEmail;
    this.tvContactNumber = tvContactNumber;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvCurrentVersionTip = tvCurrentVersionTip;
    this.tvFreeSize = tvFreeSize;
    this.tvFreeSizeTip = tvFreeSizeTip;
    this.tvLatestVersion = tvLatestVersion;
    this.tvLatestVersionTip = tvLatestVersionTip;
    this.tvMode = tvMode;
    this.tvModeTip = tvModeTip;
    this.tvOtaUpdate = tvOtaUpdate;
    this.tvSerialNumber = tvSerialNumber;
    this.tvSerialNumberTip = tvSerialNumberTip;
    this.tvTitle = tvTitle;
    this.tvTotalSize = tvTotalSize;
    this.tvTotalSizeTip = tvTotalSizeTip;
    this.tvUpdateTips = tvUpdateTips;
    this.tvVendor = tvVendor;
    this.tvVendorTip = tvVendorTip;
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The three-argument overload arrives here with the default component; the parent and attach
   * flag go unchanged to inflateInternal, which builds the concrete binding for activity_ota.
   */
  @NonNull
  @Deprecated
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOtaBinding>inflateInternal(inflater, R.layout.activity_ota, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root to a
   * view group itself.
   */
  @NonNull
  @Deprecated
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOtaBinding>inflateInternal(inflater, R.layout.activity_ota, null, false, component);
  }

  public static ActivityOtaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up a binding for a view that already holds activity_ota and casts it to this class,
   * rather than inflating again.
   */
  @Deprecated
  public static ActivityOtaBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityOtaBinding)bind(component, view, R.layout.activity_ota);
  }
}
