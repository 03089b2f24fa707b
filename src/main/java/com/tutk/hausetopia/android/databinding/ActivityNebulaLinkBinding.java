/*
 * Exposes four views from the activity_nebula_link layout, an action bar, a button, an ImageView
 * and a text view, plus the factory methods that build or attach the binding. inflate overloads
 * call ViewDataBinding.inflateInternal with that layout id, bind overloads call
 * ViewDataBinding.bind with it, and both return the generated subclass cast to this type, whose
 * constructor call stores the views. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkButton;
import com.tutk.hestia.widget.tk.TkTextView;

public abstract class ActivityNebulaLinkBinding extends ViewDataBinding {
  /**
   * Each field is set once in the constructor from a view the subclass found by id, and is final
   * afterwards.
   */
  @NonNull
  public final TkActionbar customActionBar;

  @NonNull
  public final TkButton deeplink;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final TkTextView tvTips01;

  /**
   * Views arrive in alphabetical order of field name; the subclass must pass them in exactly this
   * order.
   */
  protected ActivityNebulaLinkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkActionbar customActionBar, TkButton deeplink, ImageView qrcode, TkTextView tvTips01) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customActionBar = customActionBar;
    this.deeplink = deeplink;
    this.qrcode = qrcode;
    this.tvTips01 = tvTips01;
  }

  @NonNull
  public static ActivityNebulaLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated root to root; false uses root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNebulaLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNebulaLinkBinding>inflateInternal(inflater, R.layout.activity_nebula_link, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNebulaLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving placement of getRoot() to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNebulaLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNebulaLinkBinding>inflateInternal(inflater, R.layout.activity_nebula_link, null, false, component);
  }

  public static ActivityNebulaLinkBinding bind(@NonNull View view) {
    // Binds an existing activity_nebula_link tree rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNebulaLinkBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view that is the root of activity_nebula_link, since that layout
    // id selects the binding class.
    return (ActivityNebulaLinkBinding)bind(component, view, R.layout.activity_nebula_link);
  }
}
