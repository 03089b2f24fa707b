/*
 * Declares the binding for the incoming-call screen layout: public final references to a status
 * text view, the player view and the bindings of two included layouts. It also holds two bindable
 * variables whose setters a subclass must supply. Every static inflate and bind entry point
 * funnels into ViewDataBinding.inflateInternal or bind with R.layout.activity_incoming_call. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public abstract class ActivityIncomingCallBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding acceptedCallLayout;
    @NonNull
    public final com.tutk.hestia.widget.tk.TkTextView connectState;
    @NonNull
    public final com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding incomingCallLayout;
    @NonNull
    public final com.tutk.hestia.main.meida.HowardPlayer player;
  /**
   * Bindable variable of the same binding type as acceptedCallLayout but held separately;
   * getAcceptedCall returns whatever setAcceptedCall last stored, or null before any call.
   */
  @Bindable
  protected com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding mAcceptedCall;
  @Bindable
  protected com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding mIncomingCall;

  /**
   * The local field count tells ViewDataBinding how many observable slots to reserve for
   * onFieldChange.
   */
  protected ActivityIncomingCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding acceptedCallLayout,
      com.tutk.hestia.widget.tk.TkTextView connectState,
      com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding incomingCallLayout,
      com.tutk.hestia.main.meida.HowardPlayer player) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptedCallLayout = acceptedCallLayout;
    this.connectState = connectState;
    this.incomingCallLayout = incomingCallLayout;
    this.player = player;
  }

  /**
   * Implementations decide whether storing the value also triggers a rebind.
   */
  public abstract void setIncomingCall(@Nullable com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding IncomingCall);

  @Nullable
  public com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding getAcceptedCall() {
    return mAcceptedCall;
  }

  public abstract void setAcceptedCall(@Nullable com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding AcceptedCall);

  @Nullable
  public com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding getIncomingCall() {
    return mIncomingCall;
  }

  @NonNull
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has set one through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Following LayoutInflater, when attachToRoot is false the parent only supplies layout
    // parameters and the root is not added to it.
    return ViewDataBinding.<ActivityIncomingCallBinding>inflateInternal(inflater, R.layout.activity_incoming_call, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the root comes back unattached and without
    // parent layout parameters.
    return ViewDataBinding.<ActivityIncomingCallBinding>inflateInternal(inflater, R.layout.activity_incoming_call, null, false, component);
  }

  public static ActivityIncomingCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIncomingCallBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_incoming_call; a view from another
    // layout yields a binding of another type.
    return (ActivityIncomingCallBinding)bind(component, view, R.layout.activity_incoming_call);
  }
}
