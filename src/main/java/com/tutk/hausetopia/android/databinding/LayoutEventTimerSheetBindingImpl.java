/*
 * Concrete binding for layout_event_timer_sheet. It maps the tree once into a nine-slot array and
 * passes slots 1 to 8 to the base constructor. It keeps slot 0 as the root ConstraintLayout. No
 * variable or observable field is stored, so a single flag word records whether a rebind is
 * pending. The constructor and invalidateAll set that flag, and executeBindings clears it.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class LayoutEventTimerSheetBindingImpl extends LayoutEventTimerSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, and the eight ids occupy slots 1 to 8. That gives the array size of
        // 9 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.start, 3);
        sViewsWithIds.put(R.id.view, 4);
        sViewsWithIds.put(R.id.wheelHourPicker, 5);
        sViewsWithIds.put(R.id.wheelMinutePicker, 6);
        sViewsWithIds.put(R.id.tkTextView3, 7);
        sViewsWithIds.put(R.id.wheelEventPicker, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutEventTimerSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree below root and fills the nine slots using this table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutEventTimerSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments keep the base class's order. cancel is slot 1 and start is slot 3. The plain
        // View R.id.view comes from slot 4, and wheelEventPicker from slot 8. Each cast must match
        // the view that the table places in that slot.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkButton) bindings[1]
            , (com.tutk.hestia.widget.tk.TkButton) bindings[3]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[2]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[7]
            , (android.view.View) bindings[4]
            , (com.tutk.hestia.widget.tk.TkWheelPicker) bindings[8]
            , (com.github.florent37.singledateandtimepicker.widget.WheelHourPicker) bindings[5]
            , (com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so the binding can be found again from it.
        setRootTag(root);
        // The all-ones initializer has already run. This call sets only bit 0 and schedules a
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag word means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and keeps no value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are zero local fields, so nothing is observed and no change is reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound expressions, the rebind only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
