/*
 * Binds the selected-devices panel, whose views are a selection layout, a recycler view of names
 * and a text, with no variables. The constructor finds the views once, passes slots 1 to 3 to the
 * base class and keeps the root ConstraintLayout itself. After that the class only tracks, under
 * its own lock, whether a rebind is pending.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

/**
 * Binding for vsaas_layout_device_selected with no variables; views are found once at construction.
 */
public class VsaasLayoutDeviceSelectedBindingImpl extends VsaasLayoutDeviceSelectedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_selected, 1);
        sViewsWithIds.put(R.id.name_recycler_view, 2);
        // Ids map to array slots; slot 0 is reserved for the root, so the constructor asks
        // mapBindings for four.
        sViewsWithIds.put(R.id.tv_selected, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VsaasLayoutDeviceSelectedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VsaasLayoutDeviceSelectedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's layout tag and then tagging the root with this binding lets the
        // binding be found again from its view.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            // This stays true from construction until executeBindings has run, because the flag is
            // never zero in between.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
