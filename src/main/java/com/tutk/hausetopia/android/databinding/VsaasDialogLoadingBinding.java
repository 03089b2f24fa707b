/*
 * Wraps the two views of the vsaas_dialog_loading layout, a ProgressBar and a TkTextView message,
 * in final fields set by the protected constructor. Callers get an instance only through the
 * static inflate and bind methods. Each short overload supplies DataBindingUtil's default
 * component and forwards to the deprecated overload, which calls ViewDataBinding.inflateInternal
 * or bind with R.layout.vsaas_dialog_loading.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class VsaasDialogLoadingBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TkTextView tvMessage;

  /**
   * The order is the ProgressBar, then the TkTextView; subclasses pass views already found in the
   * root in that order, after the component, root and local field count that ViewDataBinding
   * needs.
   */
  protected VsaasDialogLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar pbLoading, TkTextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLoading = pbLoading;
    this.tvMessage = tvMessage;
  }

  @NonNull
  public static VsaasDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters, and the caller must add
    // the returned root itself.
    return ViewDataBinding.<VsaasDialogLoadingBinding>inflateInternal(inflater, R.layout.vsaas_dialog_loading, root, attachToRoot, component);
  }

  @NonNull
  public static VsaasDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VsaasDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no container layout parameters at inflation.
    return ViewDataBinding.<VsaasDialogLoadingBinding>inflateInternal(inflater, R.layout.vsaas_dialog_loading, null, false, component);
  }

  public static VsaasDialogLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VsaasDialogLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires view to be the root of vsaas_dialog_loading.
    return (VsaasDialogLoadingBinding)bind(component, view, R.layout.vsaas_dialog_loading);
  }
}
