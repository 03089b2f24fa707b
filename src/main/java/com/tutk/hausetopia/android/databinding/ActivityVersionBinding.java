/*
 * Declares the version screen's binding: six view references fixed at construction, plus static
 * factories that inflate R.layout.activity_version or bind a view already inflated from it.
 * Forwarding takes two steps. The public overloads supply DataBindingUtil.getDefaultComponent() to
 * deprecated ones that take an explicit component, and those call ViewDataBinding's shared inflate
 * or bind.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityVersionBinding extends ViewDataBinding {
  @NonNull
  public final TkTextView companyInfo;

  @NonNull
  public final TkActionbar customActionBar;

  @NonNull
  public final LinearLayout debugMessages;

  @NonNull
  public final TkImageView imageLogo;

  @NonNull
  public final TkImageView imageView2;

  @NonNull
  public final TkTextView tvVersion;

  /**
   * Parameters are ordered by field name, which differs from the slot order the subclass uses;
   * each is stored unchanged.
   */
  protected ActivityVersionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkTextView companyInfo, TkActionbar customActionBar, LinearLayout debugMessages,
      TkImageView imageLogo, TkImageView imageView2, TkTextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyInfo = companyInfo;
    this.customActionBar = customActionBar;
    this.debugMessages = debugMessages;
    this.imageLogo = imageLogo;
    this.imageView2 = imageView2;
    this.tvVersion = tvVersion;
  }

  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; root provides layout parameters and is the parent only
    // when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVersionBinding>inflateInternal(inflater, R.layout.activity_version, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated detached from any parent, so no container layout parameters are applied and the
    // caller must attach the root.
    return ViewDataBinding.<ActivityVersionBinding>inflateInternal(inflater, R.layout.activity_version, null, false, component);
  }

  public static ActivityVersionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVersionBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses an existing view tree instead of inflating one; the cast relies on the layout id
    // mapping to this binding type.
    return (ActivityVersionBinding)bind(component, view, R.layout.activity_version);
  }
}
