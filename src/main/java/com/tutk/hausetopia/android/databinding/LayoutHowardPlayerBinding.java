/*
 * Gives typed access to four views of the player layout: the video view, two texture views named
 * target and sub, and the fisheye view. The inflate overloads create the layout through the data
 * binding library, and the bind overloads wrap a view tree that is already inflated. Each overload
 * without a component passes the library's default component on, so all paths reach
 * inflateInternal or the library bind with the player layout id. The constructor just stores the
 * views it receives, in argument order.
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
import com.tutk.hestia.main.liveview.FishEyeView;
import tv.danmaku.ijk.media.player.widget.media.IjkTextureView;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;

/**
 * Binding for R.layout.layout_howard_player, exposing the player view, the tracking target and picture-in-picture views and the fisheye view.
 */
public abstract class LayoutHowardPlayerBinding extends ViewDataBinding {
  /**
   * All four view fields are final and set only in the constructor, from views the implementation
   * maps by id.
   */
  @NonNull
  public final FishEyeView fishEyeView;

  @NonNull
  public final IjkVideoView ijkPlayerView;

  @NonNull
  public final IjkTextureView subView;

  @NonNull
  public final IjkTextureView targetView;

  /**
   * The view parameters follow the alphabetical order of the field names, not the layout order, so
   * the implementation has to supply each array slot in this order.
   */
  protected LayoutHowardPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FishEyeView fishEyeView, IjkVideoView ijkPlayerView, IjkTextureView subView, IjkTextureView targetView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fishEyeView = fishEyeView;
    this.ijkPlayerView = ijkPlayerView;
    this.subView = subView;
    this.targetView = targetView;
  }

  @NonNull
  public static LayoutHowardPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHowardPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters; the caller adds the
    // returned root view.
    return ViewDataBinding.<LayoutHowardPlayerBinding>inflateInternal(inflater, R.layout.layout_howard_player, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHowardPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component; the next overload then inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHowardPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no layout parameters apply until the view is placed in a
    // container.
    return ViewDataBinding.<LayoutHowardPlayerBinding>inflateInternal(inflater, R.layout.layout_howard_player, null, false, component);
  }

  public static LayoutHowardPlayerBinding bind(@NonNull View view) {
    // Unlike the inflate overloads, this method has no NonNull annotation on its return value.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHowardPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding the library builds for view, and the result is cast to
    // this type.
    return (LayoutHowardPlayerBinding)bind(component, view, R.layout.layout_howard_player);
  }
}
