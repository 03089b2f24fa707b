/*
 * Concrete binding for the delete-account layout: it walks the inflated tree once, picks out the
 * nine id-tagged views plus the root ConstraintLayout, and hands them to the parent constructor.
 * No variables or observable fields are involved, so the rebind cycle only moves mDirtyFlags
 * between set and cleared without touching any view. invalidateAll marks the binding dirty and
 * requests a rebind, executeBindings clears the flags, and hasPendingBindings reports whether that
 * clear is still to come.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class ActivityDeleteAccountBindingImpl extends ActivityDeleteAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 holds the root, so the table
        // starts at 1 and mapBindings sizes the array at 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.custom_action_bar, 1);
        sViewsWithIds.put(R.id.tv_summary, 2);
        sViewsWithIds.put(R.id.tv_email, 3);
        sViewsWithIds.put(R.id.tv_verification_code_summary, 4);
        sViewsWithIds.put(R.id.edit_verification_code, 5);
        sViewsWithIds.put(R.id.tv_verification_code_error, 6);
        sViewsWithIds.put(R.id.tv_resend, 7);
        sViewsWithIds.put(R.id.btn_resend, 8);
        sViewsWithIds.put(R.id.btn_confirm, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDeleteAccountBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityDeleteAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read by the numbers in sViewsWithIds, not by field order: btn_confirm was put
        // at 9, so bindings[9] becomes btnConfirm; the leading 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkButton) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (com.tutk.hestia.widget.tk.TkActionbar) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[7]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[2]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[6]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the root ConstraintLayout carried after inflation, before setRootTag
        // stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs only after every view is assigned; the field initializer already set mDirtyFlags to
        // all ones, and this narrows it to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // All three flag methods take this object's lock, so a rebind request and a concurrent
        // executeBindings see a consistent value.
        synchronized(this) {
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
        // Stores nothing and returns true for any variableId, since this binding keeps no variable
        // fields.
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
            // Only resets the flags, as there is nothing to copy into views; hasPendingBindings
            // then returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
