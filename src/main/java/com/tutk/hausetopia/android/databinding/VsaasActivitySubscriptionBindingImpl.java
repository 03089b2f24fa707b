/*
 * A concrete binding for vsaas_activity_subscription that finds its views once, at construction,
 * and binds no data into them. The static table gives each view id a slot in the array that
 * mapBindings fills. Slot 0 is the ConstraintLayout root, and slots 1 to 4 are the scroll view,
 * action bar, plan text and plan item. The private constructor casts those slots and hands them to
 * the parent in the parent's parameter order. One long of dirty flags, read and written under the
 * instance lock, records whether a rebind is pending: invalidateAll sets it and executeBindings
 * clears it.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class VsaasActivitySubscriptionBindingImpl extends VsaasActivitySubscriptionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Values are slot indexes. For example, R.id.tv_plan_text maps to 3, so bindings[3] is
        // cast to TkTextView and becomes tvPlanText. The size 5 passed to mapBindings is one past
        // the highest index, with slot 0 left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollview, 1);
        sViewsWithIds.put(R.id.vsaasbar, 2);
        sViewsWithIds.put(R.id.tv_plan_text, 3);
        sViewsWithIds.put(R.id.buy_basic_plan, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VsaasActivitySubscriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finding every view in one pass before the private constructor runs is what lets the
        // parent's fields be final.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VsaasActivitySubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkBuyPlanItem) bindings[4]
            , (android.widget.ScrollView) bindings[1]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            , (com.tutk.hestia.widget.tk.TkActionbar) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag on the root, then setRootTag ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks bindings as pending and requests a rebind, so executeBindings runs once even
        // though there is nothing to write.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier flags with 1. The field starts as all ones (-1L) before
                // this runs, and both values are non-zero, so hasPendingBindings reports true
                // either way.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Stores nothing and returns true for any variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags to zero, which makes hasPendingBindings return false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
