/*
 * Gives typed access to the eleven views of the vsaas_dialog_edit layout: three text buttons, an
 * image button, two ConstraintLayouts, a FrameLayout holding an image, a type image, content text
 * and a Material TextInputEditText. The only ways to obtain it are the static inflate and bind
 * methods. Each overload that omits a component supplies DataBindingUtil's default and calls the
 * deprecated variant, which uses R.layout.vsaas_dialog_edit. The final fields are filled once by
 * the protected constructor from views a subclass found in the root.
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

import com.google.android.material.textfield.TextInputEditText;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkButton;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class VsaasDialogEditBinding extends ViewDataBinding {
  /**
   * The TkImageButton in the dialog, separate from the three TkButton fields below.
   */
  @NonNull
  public final TkImageButton btnCancel;

  /**
   * btnLeft and btnRight are one pair and btnSingle is a third button; all three exist in every
   * inflated instance whichever ones the dialog shows.
   */
  @NonNull
  public final TkButton btnLeft;

  @NonNull
  public final TkButton btnRight;

  @NonNull
  public final TkButton btnSingle;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final TkImageView contentImage;

  /**
   * The FrameLayout that holds contentImage.
   */
  @NonNull
  public final FrameLayout imageFrameLayout;

  /**
   * layoutBg and constraintLayout1 share the ConstraintLayout type, so mixing them up in the
   * constructor would still compile.
   */
  @NonNull
  public final ConstraintLayout layoutBg;

  @NonNull
  public final TkTextView tvContent;

  /**
   * The only editable view here, a TextInputEditText from the Material library.
   */
  @NonNull
  public final TextInputEditText tvEdit;

  @NonNull
  public final TkImageView typeImage;

  /**
   * Eleven views arrive in alphabetical field order, not layout order; a subclass must match this
   * order exactly, because several parameters share a type.
   */
  protected VsaasDialogEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton btnCancel, TkButton btnLeft, TkButton btnRight, TkButton btnSingle,
      ConstraintLayout constraintLayout1, TkImageView contentImage, FrameLayout imageFrameLayout,
      ConstraintLayout layoutBg, TkTextView tvContent, TextInputEditText tvEdit,
      TkImageView typeImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.btnSingle = btnSingle;
    this.constraintLayout1 = constraintLayout1;
    this.contentImage = contentImage;
    this.imageFrameLayout = imageFrameLayout;
    this.layoutBg = layoutBg;
    this.tvContent = tvContent;
    this.tvEdit = tvEdit;
    this.typeImage = typeImage;
  }

  @NonNull
  public static VsaasDialogEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasDialogEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A null root with attachToRoot true leaves nothing to attach to, so the layout is inflated
    // standalone.
    return ViewDataBinding.<VsaasDialogEditBinding>inflateInternal(inflater, R.layout.vsaas_dialog_edit, root, attachToRoot, component);
  }

  @NonNull
  public static VsaasDialogEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasDialogEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates standalone, equivalent to passing a null parent and false.
    return ViewDataBinding.<VsaasDialogEditBinding>inflateInternal(inflater, R.layout.vsaas_dialog_edit, null, false, component);
  }

  public static VsaasDialogEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VsaasDialogEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast means view must be the root of vsaas_dialog_edit.
    return (VsaasDialogEditBinding)bind(component, view, R.layout.vsaas_dialog_edit);
  }
}
