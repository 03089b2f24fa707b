/*
 * Declares the seventeen typed view handles of the activity_me layout, an ad view, eight
 * TkImageView and eight RelativeLayout fields, and the factory methods that produce them. inflate
 * overloads call ViewDataBinding.inflateInternal with R.layout.activity_me, and bind overloads
 * call ViewDataBinding.bind with the same id. Either way the generated subclass finds the views
 * and passes them to the protected constructor, which stores them. Overloads without a component
 * supply DataBindingUtil.getDefaultComponent() and forward to the deprecated ones that accept it.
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
import com.tutk.hestia.widget.tk.TkAdView;
import com.tutk.hestia.widget.tk.TkImageView;

public abstract class ActivityMeBinding extends ViewDataBinding {
  /**
   * Each field is assigned once in the constructor from the view the subclass found by id, and is
   * final thereafter.
   */
  @NonNull
  public final TkAdView adView;

  @NonNull
  public final TkImageView imageDeveloper;

  @NonNull
  public final TkImageView imageDeviceList;

  @NonNull
  public final TkImageView imageFaq;

  @NonNull
  public final TkImageView imagePaymentplan;

  @NonNull
  public final TkImageView imagePrivacyPolicy;

  @NonNull
  public final TkImageView imageSource;

  @NonNull
  public final TkImageView imageTerms;

  @NonNull
  public final TkImageView imageVersion;

  @NonNull
  public final RelativeLayout layoutAccount;

  @NonNull
  public final RelativeLayout layoutDeveloper;

  @NonNull
  public final RelativeLayout layoutFaq;

  @NonNull
  public final RelativeLayout layoutOpenSourceLicense;

  @NonNull
  public final RelativeLayout layoutPaymentplan;

  @NonNull
  public final RelativeLayout layoutPrivacyPolicy;

  @NonNull
  public final RelativeLayout layoutTerms;

  @NonNull
  public final RelativeLayout layoutVersion;

  /**
   * The eight TkImageView and the eight RelativeLayout parameters sit next to each other in
   * alphabetical order, so moving one without updating the subclass compiles but stores the wrong
   * view in a field.
   */
  protected ActivityMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TkAdView adView, TkImageView imageDeveloper, TkImageView imageDeviceList,
      TkImageView imageFaq, TkImageView imagePaymentplan, TkImageView imagePrivacyPolicy,
      TkImageView imageSource, TkImageView imageTerms, TkImageView imageVersion,
      RelativeLayout layoutAccount, RelativeLayout layoutDeveloper, RelativeLayout layoutFaq,
      RelativeLayout layoutOpenSourceLicense, RelativeLayout layoutPaymentplan,
      RelativeLayout layoutPrivacyPolicy, RelativeLayout layoutTerms, RelativeLayout layoutVersion) {
    // The subclass passes 0 here, so the base class tracks no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.imageDeveloper = imageDeveloper;
    this.imageDeviceList = imageDeviceList;
    this.imageFaq = imageFaq;
    this.imagePaymentplan = imagePaymentplan;
    this.imagePrivacyPolicy = imagePrivacyPolicy;
    this.imageSource = imageSource;
    this.imageTerms = imageTerms;
    this.imageVersion = imageVersion;
    this.layoutAccount = layoutAccount;
    this.layoutDeveloper = layoutDeveloper;
    this.layoutFaq = layoutFaq;
    this.layoutOpenSourceLicense = layoutOpenSourceLicense;
    this.layoutPaymentplan = layoutPaymentplan;
    this.layoutPrivacyPolicy = layoutPrivacyPolicy;
    this.layoutTerms = layoutTerms;
    this.layoutVersion = layoutVersion;
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated root to root; false uses root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_me and returns the binding generated for that layout id.
    return ViewDataBinding.<ActivityMeBinding>inflateInternal(inflater, R.layout.activity_me, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot().
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMeBinding>inflateInternal(inflater, R.layout.activity_me, null, false, component);
  }

  public static ActivityMeBinding bind(@NonNull View view) {
    // Binds an already inflated activity_me tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view is the root of activity_me, since that layout id picks the
    // binding class.
    return (ActivityMeBinding)bind(component, view, R.layout.activity_me);
  }
}
