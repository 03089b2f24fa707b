/*
 * Base binding for activity_web that keeps final references to six views: the ad view, the action
 * bar, the progress frame and bar, the content layout and the web view. A subclass constructor
 * supplies the views. Callers get an instance through inflate, which creates the tree from
 * R.layout.activity_web, or through bind, which wraps a tree already inflated from it. Overloads
 * without a component pass DataBindingUtil's default one.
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

/**
 * Binding for R.layout.activity_web.
 */
public abstract class ActivityWebBinding extends ViewDataBinding {
  @NonNull
  public final com.tutk.hestia.widget.tk.TkAdView adView;

  @NonNull
  public final com.tutk.hestia.widget.tk.TkActionbar customActionBar;

  @NonNull
  public final android.widget.FrameLayout horizontalProgressBar;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutContent;

  @NonNull
  public final android.widget.ProgressBar progressHorizontal;

  @NonNull
  public final com.tutk.hestia.widget.tk.TkWebView webView;

  /**
   * Parameters arrive in alphabetical field order. _localFieldCount goes to ViewDataBinding as the
   * number of observable fields it may track.
   */
  protected ActivityWebBinding(Object _bindingComponent, View _root, int _localFieldCount, com.tutk.hestia.widget.tk.TkAdView adView, com.tutk.hestia.widget.tk.TkActionbar customActionBar, android.widget.FrameLayout horizontalProgressBar, androidx.constraintlayout.widget.ConstraintLayout layoutContent, android.widget.ProgressBar progressHorizontal, com.tutk.hestia.widget.tk.TkWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.customActionBar = customActionBar;
    this.horizontalProgressBar = horizontalProgressBar;
    this.layoutContent = layoutContent;
    this.progressHorizontal = progressHorizontal;
    this.webView = webView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the new tree to root. With false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityWebBinding>inflateInternal(inflater, R.layout.activity_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates a detached tree, so the caller adds getRoot() to a parent.
    return ViewDataBinding.<ActivityWebBinding>inflateInternal(inflater, R.layout.activity_web, null, false, component);
  }

  public static ActivityWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build. The view should come from
    // activity_web for the cast to hold.
    return (ActivityWebBinding)bind(component, view, R.layout.activity_web);
  }
}
