/*
 * Fills the pan/tilt binding from an inflated view tree. A static table maps the six button ids to
 * slots 1 to 6. mapBindings gathers the buttons into an array whose slot 0 is the root. The
 * private constructor passes the buttons to the base in its alphabetical parameter order and keeps
 * the root itself. The layout has no variables or observed fields, so only the dirty flag changes,
 * set by invalidateAll and cleared by executeBindings.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class LayoutPtzBindingImpl extends LayoutPtzBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots: top 1, left 2, right 3, bottom 4, increase 5, reduce 6; slot 0 holds the root.
        sViewsWithIds.put(R.id.btn_top, 1);
        sViewsWithIds.put(R.id.btn_left, 2);
        sViewsWithIds.put(R.id.btn_right, 3);
        sViewsWithIds.put(R.id.btn_bottom, 4);
        sViewsWithIds.put(R.id.btn_increase, 5);
        sViewsWithIds.put(R.id.btn_reduce, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutPtzBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus six buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutPtzBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reading the casts in order gives bottom from slot 4, increase 5, left 2, reduce 6, right
        // 3 and top 1; every cast is to the same type, so only these indexes keep each field on
        // the right button.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[4]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[5]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[2]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[6]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[3]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's lookup tag, and setRootTag then records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Last, so the scheduled first pass never sees an unset field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single dirty bit, replacing the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // After construction the flag is 0x1, so this returns true until the first pass
                // clears it.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is accepted and ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so nothing here ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only zeroes the flag under the lock; there are no expressions to apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
