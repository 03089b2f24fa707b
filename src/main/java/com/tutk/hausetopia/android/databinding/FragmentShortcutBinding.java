/*
 * Gives typed access to the seven views with ids in the fragment_shortcut layout. These are an
 * image button, an AppCompatEditText, a ConstraintLayout, three TkTextViews and a
 * ScheduleActionsView, held in final fields that the constructor sets once. The static inflate
 * methods build the tree from the layout. The static bind methods wrap an existing tree. The
 * overloads without a component argument pass the default binding component to the overloads that
 * take one. Callers read and write the views through these fields instead of looking them up by
 * id.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.main.scene.component.ScheduleActionsView;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class FragmentShortcutBinding extends ViewDataBinding {
  @NonNull
  public final TkImageButton btnAddAction;

  @NonNull
  public final AppCompatEditText editName;

  @NonNull
  public final ConstraintLayout layoutUpdate;

  @NonNull
  public final TkTextView tvAction;

  @NonNull
  public final TkTextView tvDelete;

  @NonNull
  public final TkTextView tvName;

  @NonNull
  public final ScheduleActionsView viewAction;

  /**
   * Parameters follow the order of the fields, not the order of the slots that subclasses read the
   * views from. Callers must pass each view in the position of its field, because both TkTextView
   * pairs and the other views share types that the compiler cannot tell apart by position.
   */
  protected FragmentShortcutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageButton btnAddAction, AppCompatEditText editName, ConstraintLayout layoutUpdate,
      TkTextView tvAction, TkTextView tvDelete, TkTextView tvName, ScheduleActionsView viewAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddAction = btnAddAction;
    this.editName = editName;
    this.layoutUpdate = layoutUpdate;
    this.tvAction = tvAction;
    this.tvDelete = tvDelete;
    this.tvName = tvName;
    this.viewAction = viewAction;
  }

  @NonNull
  public static FragmentShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Whether the new tree joins root depends on attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_shortcut through the data binding library, which returns the
    // binding for that layout. With attachToRoot false, root only provides layout parameters.
    return ViewDataBinding.<FragmentShortcutBinding>inflateInternal(inflater, R.layout.fragment_shortcut, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds a standalone tree with no parent and no parent layout parameters.
    return ViewDataBinding.<FragmentShortcutBinding>inflateInternal(inflater, R.layout.fragment_shortcut, null, false, component);
  }

  public static FragmentShortcutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShortcutBinding bind(@NonNull View view, @Nullable Object component) {
    // The library looks up the binding for this layout id. The cast narrows its general result to
    // this class.
    return (FragmentShortcutBinding)bind(component, view, R.layout.fragment_shortcut);
  }
}
