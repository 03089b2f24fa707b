/*
 * Finds the account layout's views once, through mapBindings, and hands them to the parent's
 * fields, while the root ConstraintLayout stays private. Its binding cycle only tracks a dirty
 * flag: invalidateAll sets it and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it in between.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

/**
 * Binding for the activity_account layout, with no variables and no expressions.
 */
public class ActivityAccountBindingImpl extends ActivityAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to a slot in the array that mapBindings fills; slot 0 is the root, so
        // the seven ids take slots 1 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.adView, 1);
        sViewsWithIds.put(R.id.custom_action_bar, 2);
        sViewsWithIds.put(R.id.layout_change_password, 3);
        sViewsWithIds.put(R.id.layout_delete_account, 4);
        sViewsWithIds.put(R.id.tv_email, 5);
        sViewsWithIds.put(R.id.tv_logout, 6);
        sViewsWithIds.put(R.id.tv_nickname, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 8 must cover the highest slot, 7, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkAdView) bindings[1]
            , (com.tutk.hestia.widget.tk.TkActionbar) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[5]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[6]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag the inflated root carried is cleared first; setRootTag then attaches this
        // binding to the root view so a later bind on that view returns this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit this layout has; the field starts with all bits set
                // and this overwrites it.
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
        // With no variables in the layout, any id is reported as set and the value is dropped.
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
