/*
 * Base binding for fragment_schedule that holds final references to eleven views. Among them are
 * an editable name field, a name label, ScheduleItem, ScheduleActionsView and ScheduleTimeView
 * components, and the btnAddAction image button. A subclass constructor supplies the views in
 * alphabetical field order. inflate builds a new tree from R.layout.fragment_schedule and bind
 * wraps one already built from it; overloads without a component look up DataBindingUtil's default
 * first.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.main.scene.component.ScheduleActionsView;
import com.tutk.hestia.main.scene.component.ScheduleItem;
import com.tutk.hestia.main.scene.schedule.ScheduleTimeView;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Binding for R.layout.fragment_schedule: name, device, actions and time of a trigger or schedule rule, and its delete entry.
 */
public abstract class FragmentScheduleBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton btnAddAction;

  /**
   * AppCompatEditText, unlike the TkTextView labels, accepts typed input.
   */
  @NonNull
  public final AppCompatEditText editScheduleName;

  @NonNull
  public final ConstraintLayout layoutUpdate;

  @NonNull
  public final TkTextView tvAction;

  @NonNull
  public final TkTextView tvDelete;

  @NonNull
  public final TkTextView tvDevice;

  @NonNull
  public final TkTextView tvScheduleName;

  @NonNull
  public final TkTextView tvTime;

  @NonNull
  public final ScheduleActionsView viewAction;

  @NonNull
  public final ScheduleItem viewDevice;

  @NonNull
  public final ScheduleTimeView viewTime;

  /**
   * Each argument is stored in the field of the same name. _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected FragmentScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount, TkImageButton btnAddAction, AppCompatEditText editScheduleName, ConstraintLayout layoutUpdate, TkTextView tvAction, TkTextView tvDelete, TkTextView tvDevice, TkTextView tvScheduleName, TkTextView tvTime, ScheduleActionsView viewAction, ScheduleItem viewDevice, ScheduleTimeView viewTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddAction = btnAddAction;
    this.editScheduleName = editScheduleName;
    this.layoutUpdate = layoutUpdate;
    this.tvAction = tvAction;
    this.tvDelete = tvDelete;
    this.tvDevice = tvDevice;
    this.tvScheduleName = tvScheduleName;
    this.tvTime = tvTime;
    this.viewAction = viewAction;
    this.viewDevice = viewDevice;
    this.viewTime = viewTime;
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root. Root may be null, and then no parent
    // layout parameters apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_schedule and returns the binding class registered
    // for that layout id.
    return ViewDataBinding.<FragmentScheduleBinding>inflateInternal(inflater, R.layout.fragment_schedule, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller must attach getRoot() itself.
    return ViewDataBinding.<FragmentScheduleBinding>inflateInternal(inflater, R.layout.fragment_schedule, null, false, component);
  }

  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_schedule.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks the binding class, and the cast holds only for trees from
    // fragment_schedule.
    return (FragmentScheduleBinding)bind(component, view, R.layout.fragment_schedule);
  }
}
