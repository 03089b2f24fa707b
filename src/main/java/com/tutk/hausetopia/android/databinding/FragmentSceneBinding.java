/*
 * Base binding for fragment_scene that holds final references to ten views, along with the factory
 * methods that create it. A subclass constructor supplies the views in alphabetical field order.
 * inflate builds the tree from R.layout.fragment_scene, and bind wraps a tree already built from
 * it. Overloads without a component look up DataBindingUtil's default and delegate to the
 * deprecated overload that takes one.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.hausetopia.android.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tutk.hestia.widget.ShortcutItem;

/**
 * Binding for R.layout.fragment_scene: the shortcut row or list, the rule list and the add entry in a pull-to-refresh root.
 */
public abstract class FragmentSceneBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutAdd;

  @NonNull
  public final SmartRefreshLayout layoutRefresh;

  @NonNull
  public final FrameLayout layoutShortcutList;

  @NonNull
  public final ConstraintLayout layoutShortcutThreeItems;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvShortcutList;

  @NonNull
  public final ShortcutItem viewShortcutCenter;

  @NonNull
  public final ShortcutItem viewShortcutLeft;

  @NonNull
  public final ShortcutItem viewShortcutRight;

  /**
   * _localFieldCount is forwarded to ViewDataBinding unchanged. Each view argument is stored in
   * the field of the same name.
   */
  protected FragmentSceneBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout layoutAdd, SmartRefreshLayout layoutRefresh, FrameLayout layoutShortcutList, ConstraintLayout layoutShortcutThreeItems, RecyclerView recyclerView, RecyclerView rvList, RecyclerView rvShortcutList, ShortcutItem viewShortcutCenter, ShortcutItem viewShortcutLeft, ShortcutItem viewShortcutRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAdd = layoutAdd;
    this.layoutRefresh = layoutRefresh;
    this.layoutShortcutList = layoutShortcutList;
    this.layoutShortcutThreeItems = layoutShortcutThreeItems;
    this.recyclerView = recyclerView;
    this.rvList = rvList;
    this.rvShortcutList = rvShortcutList;
    this.viewShortcutCenter = viewShortcutCenter;
    this.viewShortcutLeft = viewShortcutLeft;
    this.viewShortcutRight = viewShortcutRight;
  }

  @NonNull
  public static FragmentSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root may be null. attachToRoot true adds the inflated tree to it, while false uses it only
    // for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_scene and returns the binding class registered
    // for that layout.
    return ViewDataBinding.<FragmentSceneBinding>inflateInternal(inflater, R.layout.fragment_scene, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add getRoot() to a container.
    return ViewDataBinding.<FragmentSceneBinding>inflateInternal(inflater, R.layout.fragment_scene, null, false, component);
  }

  @NonNull
  public static FragmentSceneBinding bind(@NonNull View view) {
    // The view must already come from fragment_scene for the result to be a FragmentSceneBinding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSceneBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the binding class, and the cast holds only for trees inflated from
    // fragment_scene.
    return (FragmentSceneBinding)bind(component, view, R.layout.fragment_scene);
  }
}
