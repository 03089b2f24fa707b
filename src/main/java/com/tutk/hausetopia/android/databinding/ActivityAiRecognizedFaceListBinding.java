/*
 * Holds the three views of the recognized-face list screen and creates that binding from a
 * LayoutInflater or from an already inflated view. Inflation goes through
 * ViewDataBinding.inflateInternal and binding through the static bind, both with
 * R.layout.activity_ai_recognized_face_list, so the concrete subclass is chosen by that layout id.
 * The fields are final and set only by the protected constructor.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkActionbar;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Binding for R.layout.activity_ai_recognized_face_list: the action bar, the face list and the message shown when it is empty.
 */
public abstract class ActivityAiRecognizedFaceListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView content;

  @NonNull
  public final TkActionbar customActionBar;

  @NonNull
  public final TkTextView emptyMessage;

  /**
   * Each argument must already be the matching view of the layout; the constructor checks nothing
   * and stores them as passed.
   */
  protected ActivityAiRecognizedFaceListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView content, TkActionbar customActionBar, TkTextView emptyMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.customActionBar = customActionBar;
    this.emptyMessage = emptyMessage;
  }

  @NonNull
  public static ActivityAiRecognizedFaceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAiRecognizedFaceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAiRecognizedFaceListBinding>inflateInternal(inflater, R.layout.activity_ai_recognized_face_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAiRecognizedFaceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the caller to attach the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAiRecognizedFaceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The single-argument inflate ends here, with the default component and a null root.
    return ViewDataBinding.<ActivityAiRecognizedFaceListBinding>inflateInternal(inflater, R.layout.activity_ai_recognized_face_list, null, false, component);
  }

  @NonNull
  public static ActivityAiRecognizedFaceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAiRecognizedFaceListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // If the view already carries a binding of another layout, that binding comes back and the
    // cast fails; a view bound before yields the same instance.
    return (ActivityAiRecognizedFaceListBinding)bind(component, view, R.layout.activity_ai_recognized_face_list);
  }
}
