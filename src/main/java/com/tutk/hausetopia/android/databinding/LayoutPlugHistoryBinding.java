/*
 * Gives typed access to four views of the plug history layout: a radio group, a line chart and two
 * text views. The inflate overloads create the layout through the data binding library, and the
 * bind overloads wrap a view that is already inflated. Overloads without a component forward to
 * the ones with one, passing the library's default component, so every path uses the plug history
 * layout id. The constructor only stores the views it is given.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.github.mikephil.charting.charts.LineChart;
import com.tutk.hestia.widget.tk.TkTextView;

/**
 * Binding for R.layout.layout_plug_history: the day/week/month choice, the power chart and the selected value.
 */
public abstract class LayoutPlugHistoryBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor from the mapped view tree.
   */
  @NonNull
  public final RadioGroup historyGroup;

  @NonNull
  public final LineChart plugLineView;

  @NonNull
  public final TkTextView tvHistory;

  @NonNull
  public final TkTextView tvHistoryState;

  /**
   * Parameters follow the field names alphabetically; tvHistory and tvHistoryState share a type,
   * so their order alone keeps them apart.
   */
  protected LayoutPlugHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioGroup historyGroup, LineChart plugLineView, TkTextView tvHistory, TkTextView tvHistoryState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyGroup = historyGroup;
    this.plugLineView = plugLineView;
    this.tvHistory = tvHistory;
    this.tvHistoryState = tvHistoryState;
  }

  @NonNull
  public static LayoutPlugHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPlugHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned view.
    return ViewDataBinding.<LayoutPlugHistoryBinding>inflateInternal(inflater, R.layout.layout_plug_history, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPlugHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPlugHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the root has no parent layout parameters until it is placed.
    return ViewDataBinding.<LayoutPlugHistoryBinding>inflateInternal(inflater, R.layout.layout_plug_history, null, false, component);
  }

  @NonNull
  public static LayoutPlugHistoryBinding bind(@NonNull View view) {
    // Delegates to the two-argument bind with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutPlugHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding the library builds for view; the result is cast to this
    // type.
    return (LayoutPlugHistoryBinding)bind(component, view, R.layout.layout_plug_history);
  }
}
