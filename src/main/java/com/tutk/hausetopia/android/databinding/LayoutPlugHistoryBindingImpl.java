/*
 * Fills the plug history binding from an inflated view tree. A static table gives the group, the
 * two text views and the chart slots 1 to 4, and mapBindings returns them in an array with the
 * root at slot 0. The private constructor reorders the slots into the base's parameter order and
 * keeps the root in its own field. With no variables or observed fields, the only state is a dirty
 * flag that invalidateAll raises and executeBindings clears.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

/**
 * Binding implementation for layout_plug_history: range choice, selected value and the power chart.
 */
public class LayoutPlugHistoryBindingImpl extends LayoutPlugHistoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots: group 1, tvHistory 2, tvHistoryState 3, chart 4; slot 0 is the root.
        sViewsWithIds.put(R.id.history_group, 1);
        sViewsWithIds.put(R.id.tv_history, 2);
        sViewsWithIds.put(R.id.tv_history_state, 3);
        sViewsWithIds.put(R.id.plug_line_view, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutPlugHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutPlugHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The chart is passed second but read from slot 4; tvHistory comes from slot 2 and
        // tvHistoryState from slot 3, matching the table above.
        super(bindingComponent, root, 0
            , (android.widget.RadioGroup) bindings[1]
            , (com.github.mikephil.charting.charts.LineChart) bindings[4]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[2]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the root's lookup tag; setRootTag then ties this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after every field is set, so the first scheduled pass sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single dirty bit in place of the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Returns true from construction, when the flag is 0x1, until executeBindings
                // zeroes it.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // No variables are declared, so every id is accepted and nothing is stored.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; no view values are set here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
