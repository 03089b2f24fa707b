/*
 * Gives typed access to the smoke-alarm layout: a background TkConstraintLayout, an alarm
 * TkImageButton and an alarm TkTextView. Static inflate overloads create the view tree, and bind
 * wraps an existing one. Both routes delegate to ViewDataBinding helpers keyed by
 * R.layout.layout_smoke_alarm, which choose the concrete subclass. The overloads without a
 * component substitute DataBindingUtil's default component.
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
import com.tutk.hestia.widget.tk.TkConstraintLayout;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Abstract, so each instance is a subclass that has already found the three views.
 */
public abstract class LayoutSmokeAlarmBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton btnAlarm;

  @NonNull
  public final TkConstraintLayout layoutBg;

  @NonNull
  public final TkTextView tvAlarm;

  /**
   * The view parameters follow alphabetical field order (btnAlarm, layoutBg, tvAlarm), and a
   * subclass must pass them in that order.
   */
  protected LayoutSmokeAlarmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton btnAlarm, TkConstraintLayout layoutBg, TkTextView tvAlarm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAlarm = btnAlarm;
    this.layoutBg = layoutBg;
    this.tvAlarm = tvAlarm;
  }

  @NonNull
  public static LayoutSmokeAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component in place of a caller-supplied one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSmokeAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root. A null root gives it no
    // parent layout parameters.
    return ViewDataBinding.<LayoutSmokeAlarmBinding>inflateInternal(inflater, R.layout.layout_smoke_alarm, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSmokeAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSmokeAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root is standalone until the
    // caller adds it to a container.
    return ViewDataBinding.<LayoutSmokeAlarmBinding>inflateInternal(inflater, R.layout.layout_smoke_alarm, null, false, component);
  }

  @NonNull
  public static LayoutSmokeAlarmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSmokeAlarmBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of layout_smoke_alarm, because the binding class is chosen by that
    // layout id before this cast.
    return (LayoutSmokeAlarmBinding)bind(component, view, R.layout.layout_smoke_alarm);
  }
}
