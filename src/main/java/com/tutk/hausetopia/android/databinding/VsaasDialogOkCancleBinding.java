/*
 * Exposes the eight views of the vsaas_dialog_ok_cancle layout: left, right and single TkButtons,
 * a TkImageButton, a ConstraintLayout background, title and content texts, and a type image. The
 * fields are final and are filled once by the protected constructor. Instances come only from the
 * static inflate and bind methods. Overloads without a component fill in DataBindingUtil's default
 * and delegate to their deprecated versions, which use R.layout.vsaas_dialog_ok_cancle.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkButton;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class VsaasDialogOkCancleBinding extends ViewDataBinding {
  /**
   * The three TkButtons are always present once inflated, whichever ones the dialog shows.
   */
  @NonNull
  public final TkButton btnLeft;

  @NonNull
  public final TkButton btnRight;

  @NonNull
  public final TkButton btnSingle;

  /**
   * This field is named cancel, while the matching TkImageButton in VsaasDialogEditBinding is
   * named btnCancel.
   */
  @NonNull
  public final TkImageButton cancel;

  @NonNull
  public final ConstraintLayout layoutBg;

  /**
   * tvContent and tvTitle are both TkTextView, so the constructor cannot catch them being swapped.
   */
  @NonNull
  public final TkTextView tvContent;

  @NonNull
  public final TkTextView tvTitle;

  @NonNull
  public final TkImageView typeImage;

  /**
   * The views come in alphabetical field order; a subclass must keep to it exactly, because three
   * TkButtons and two TkTextViews share types.
   */
  protected VsaasDialogOkCancleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkButton btnLeft, TkButton btnRight, TkButton btnSingle, TkImageButton cancel,
      ConstraintLayout layoutBg, TkTextView tvContent, TkTextView tvTitle, TkImageView typeImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.btnSingle = btnSingle;
    this.cancel = cancel;
    this.layoutBg = layoutBg;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.typeImage = typeImage;
  }

  @NonNull
  public static VsaasDialogOkCancleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasDialogOkCancleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent may be null; attachToRoot then has nothing to attach to.
    return ViewDataBinding.<VsaasDialogOkCancleBinding>inflateInternal(inflater, R.layout.vsaas_dialog_ok_cancle, root, attachToRoot, component);
  }

  @NonNull
  public static VsaasDialogOkCancleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasDialogOkCancleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the parent-taking overload with null and false.
    return ViewDataBinding.<VsaasDialogOkCancleBinding>inflateInternal(inflater, R.layout.vsaas_dialog_ok_cancle, null, false, component);
  }

  public static VsaasDialogOkCancleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VsaasDialogOkCancleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires view to be the root of vsaas_dialog_ok_cancle.
    return (VsaasDialogOkCancleBinding)bind(component, view, R.layout.vsaas_dialog_ok_cancle);
  }
}
