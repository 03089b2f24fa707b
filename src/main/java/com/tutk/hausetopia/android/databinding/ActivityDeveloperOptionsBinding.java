/*
 * Exposes the seven views of the activity_developer_options layout, two container
 * ConstraintLayouts, a MaterialSwitch, an action bar and three text views, as final fields filled
 * once by the protected constructor. Callers obtain an instance through the static factories: the
 * inflate overloads build the view tree from R.layout.activity_developer_options, and the bind
 * overloads wrap a tree already inflated. Every overload without a component argument supplies
 * DataBindingUtil.getDefaultComponent() and forwards to its component-taking twin.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityDeveloperOptionsBinding extends ViewDataBinding {
  @NonNull
  public final TkActionbar customActionBar;

  @NonNull
  public final ConstraintLayout layoutLocal;

  @NonNull
  public final ConstraintLayout layoutLogSystem;

  @NonNull
  public final MaterialSwitch swStaging;

  @NonNull
  public final TkTextView tvCertKey;

  @NonNull
  public final TkTextView tvCustomizeProfiles;

  @NonNull
  public final TkTextView tvNickname;

  /**
   * Parameters arrive in a fixed order that subclasses must match; the three TkTextView arguments
   * share a type, so swapping them still compiles but attaches the wrong view to tvCertKey,
   * tvCustomizeProfiles or tvNickname.
   */
  protected ActivityDeveloperOptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TkActionbar customActionBar, ConstraintLayout layoutLocal,
      ConstraintLayout layoutLogSystem, MaterialSwitch swStaging, TkTextView tvCertKey,
      TkTextView tvCustomizeProfiles, TkTextView tvNickname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customActionBar = customActionBar;
    this.layoutLocal = layoutLocal;
    this.layoutLogSystem = layoutLogSystem;
    this.swStaging = swStaging;
    this.tvCertKey = tvCertKey;
    this.tvCustomizeProfiles = tvCustomizeProfiles;
    this.tvNickname = tvNickname;
  }

  @NonNull
  public static ActivityDeveloperOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters, and root may then be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeveloperOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeveloperOptionsBinding>inflateInternal(inflater, R.layout.activity_developer_options, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeveloperOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is unattached and the caller places it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeveloperOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeveloperOptionsBinding>inflateInternal(inflater, R.layout.activity_developer_options, null, false, component);
  }

  public static ActivityDeveloperOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeveloperOptionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the binding lookup which binding to build for view; pass the root of
    // activity_developer_options.
    return (ActivityDeveloperOptionsBinding)bind(component, view, R.layout.activity_developer_options);
  }
}
