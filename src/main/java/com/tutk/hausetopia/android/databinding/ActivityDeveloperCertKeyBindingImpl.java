/*
 * Binds the developer cert key layout: mapBindings collects the root LinearLayout and the views
 * with ids tv_title and recycler_view, and the constructor hands the two views to the parent's
 * fields. The layout has no variables or expressions, so the binding cycle only sets and clears
 * one dirty bit; invalidateAll sets it in the constructor, and executeBindings clears it.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class ActivityDeveloperCertKeyBindingImpl extends ActivityDeveloperCertKeyBinding {

    /**
     * No included layouts, so mapBindings walks only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityDeveloperCertKeyBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are the root plus two mapped ids; keep this in step with the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityDeveloperCertKeyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot must land in the parameter of the same view: slot 2 is recyclerView, slot 1
        // tvTitle.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's own tag is cleared before setRootTag attaches this binding to the root view,
        // so a later bind on it finds this instance.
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
            // Stays true from construction until executeBindings runs, because the constructor's
            // invalidateAll sets the bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id reads as set and the value is unused.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, in line with the 0 passed as the local field count.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
