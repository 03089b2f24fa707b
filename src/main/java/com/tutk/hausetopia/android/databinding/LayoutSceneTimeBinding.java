/*
 * Gives typed access to the rows of the layout_scene_time layout: repeat, start time and end time.
 * Each row is a RelativeLayout that holds a TkTextView for its value and a TkImageView, and the
 * repeat row also has a title text view. Instances come either from the static inflate overloads,
 * which build a new tree, or from bind, which wraps an existing root view. All paths go through
 * ViewDataBinding helpers keyed by R.layout.layout_scene_time. The overloads without a component
 * use DataBindingUtil's default component.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * The fields are final and set once in the constructor, so they keep pointing at the same view
 * objects for the life of the binding.
 */
public abstract class LayoutSceneTimeBinding extends ViewDataBinding {
  @NonNull
  public final TkImageView imgEndTimeNext;

  @NonNull
  public final TkImageView imgRepeatNext;

  @NonNull
  public final TkImageView imgStartTimeNext;

  @NonNull
  public final RelativeLayout layoutEndTime;

  @NonNull
  public final RelativeLayout layoutRepeat;

  @NonNull
  public final RelativeLayout layoutStartTime;

  @NonNull
  public final TkTextView tvEndTime;

  @NonNull
  public final TkTextView tvRepeat;

  @NonNull
  public final TkTextView tvStartTime;

  @NonNull
  public final TkTextView tvTitleRepeat;

  /**
   * The view parameters are in alphabetical order of field name, not in layout order. A subclass
   * must pass them in exactly this sequence, or a view ends up in the wrong field of the same
   * type, for example tvEndTime swapped with tvStartTime.
   */
  protected LayoutSceneTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkImageView imgEndTimeNext, TkImageView imgRepeatNext, TkImageView imgStartTimeNext,
      RelativeLayout layoutEndTime, RelativeLayout layoutRepeat, RelativeLayout layoutStartTime,
      TkTextView tvEndTime, TkTextView tvRepeat, TkTextView tvStartTime,
      TkTextView tvTitleRepeat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgEndTimeNext = imgEndTimeNext;
    this.imgRepeatNext = imgRepeatNext;
    this.imgStartTimeNext = imgStartTimeNext;
    this.layoutEndTime = layoutEndTime;
    this.layoutRepeat = layoutRepeat;
    this.layoutStartTime = layoutStartTime;
    this.tvEndTime = tvEndTime;
    this.tvRepeat = tvRepeat;
    this.tvStartTime = tvStartTime;
    this.tvTitleRepeat = tvTitleRepeat;
  }

  @NonNull
  public static LayoutSceneTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Behaves like the four-argument overload, but the component comes from DataBindingUtil
    // instead of from the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSceneTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root. A null root means no parent and
    // no inherited layout parameters.
    return ViewDataBinding.<LayoutSceneTimeBinding>inflateInternal(inflater, R.layout.layout_scene_time, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSceneTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // The tree is built without a parent, which suits callers that will place the view themselves.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSceneTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller must add the returned root view
    // to a container.
    return ViewDataBinding.<LayoutSceneTimeBinding>inflateInternal(inflater, R.layout.layout_scene_time, null, false, component);
  }

  @NonNull
  public static LayoutSceneTimeBinding bind(@NonNull View view) {
    // The view must already be the inflated root of layout_scene_time, or the cast in the overload
    // below cannot produce this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSceneTimeBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding class from the layout id, and the result is cast to this
    // abstract type.
    return (LayoutSceneTimeBinding)bind(component, view, R.layout.layout_scene_time);
  }
}
