/*
 * Gives typed access to the BottomNavigationView and ViewPager2 of the activity_new_main layout,
 * and creates bindings for it through static inflate and bind factories. Each inflate path ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_new_main, and each bind path ends in
 * ViewDataBinding.bind with that id. Callers that give no component get
 * DataBindingUtil.getDefaultComponent(). The constructor only records the two views, which stay
 * fixed for the life of the binding.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tutk.hausetopia.android.R;

public abstract class ActivityNewMainBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView viewBottomNavigation;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The navigation view comes before the pager here, and a subclass must pass its views in this
   * order.
   */
  protected ActivityNewMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView viewBottomNavigation, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewBottomNavigation = viewBottomNavigation;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityNewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This is the end point of the three-argument overload; root and attachToRoot pass through to
   * inflateInternal unchanged.
   */
  @NonNull
  @Deprecated
  public static ActivityNewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewMainBinding>inflateInternal(inflater, R.layout.activity_new_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false for attachToRoot, so the returned root is not added to any view
   * group.
   */
  @NonNull
  @Deprecated
  public static ActivityNewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNewMainBinding>inflateInternal(inflater, R.layout.activity_new_main, null, false, component);
  }

  public static ActivityNewMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up a binding for a view that already holds activity_new_main and casts it to this type.
   */
  @Deprecated
  public static ActivityNewMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNewMainBinding)bind(component, view, R.layout.activity_new_main);
  }
}
