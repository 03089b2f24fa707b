/*
 * Concrete binding for layout_accepted_call. Its constructor maps the tree into a five-slot array,
 * passes slots 1 to 4 to the base class and keeps slot 0 as the root ConstraintLayout. It stores
 * no variables and watches no fields, so its state is only a flag word. The constructor and
 * invalidateAll make that word nonzero, and executeBindings resets it to zero.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class LayoutAcceptedCallBindingImpl extends LayoutAcceptedCallBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the four ids fill slots 1 to 4. The size of 5 passed to
        // mapBindings equals the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.device_name, 1);
        sViewsWithIds.put(R.id.timer, 2);
        sViewsWithIds.put(R.id.talk, 3);
        sViewsWithIds.put(R.id.cut_call, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutAcceptedCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings searches the tree below root and places each matched view in its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutAcceptedCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor, not slot order. cutCall is slot 4
        // (R.id.cut_call), deviceName slot 1, talk slot 3 and timer slot 2.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[4]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[1]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[3]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the binding can be found again from it.
        setRootTag(root);
        // The flag field has already been initialized to all ones. This call narrows it to bit 0
        // and requests the first rebind.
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
            if (mDirtyFlags != 0) {
                // True from construction or invalidateAll until executeBindings sets the flags
                // back to zero.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The rebind evaluates nothing and only clears the pending flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
