/*
 * Connects the inflated Wi-Fi layout to its binding. The static table gives eleven view ids the
 * slots 1 to 11 of an array. The public constructor has mapBindings fill that array from the view
 * tree, and the private constructor passes each slot to the superclass, cast to its widget type.
 * No variables or observed fields exist, so the dirty flag is the only state: invalidateAll sets
 * it, hasPendingBindings reads it, and executeBindings clears it without touching any view.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class ActivityIrisWifiBindingImpl extends ActivityIrisWifiBinding {

    /**
     * No included layouts, so mapBindings gets null here and only the id table below decides which
     * views are collected.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.tv_tips_01, 2);
        sViewsWithIds.put(R.id.image_wifi_logo, 3);
        sViewsWithIds.put(R.id.tv_wifi, 4);
        sViewsWithIds.put(R.id.tv_ssid, 5);
        sViewsWithIds.put(R.id.view_line_01, 6);
        sViewsWithIds.put(R.id.imagr_lock, 7);
        sViewsWithIds.put(R.id.edit_pwd, 8);
        sViewsWithIds.put(R.id.cb_see, 9);
        sViewsWithIds.put(R.id.btn_connect, 10);
        sViewsWithIds.put(R.id.tv_tips_02, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityIrisWifiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array length: slot 0 for the root plus the eleven ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityIrisWifiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, which fits onFieldChange watching nothing. Arguments
        // follow the superclass parameter order, not slot order, so each cast must take the slot
        // the table gives its id; for example btn_connect is slot 10 and is passed as the second
        // view, cast to TkTextView.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkActionbar) bindings[1]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[10]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[9]
            , (android.widget.EditText) bindings[8]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[3]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[7]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[5]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[2]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[11]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[4]
            , (com.google.android.material.divider.MaterialDivider) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag removes the layout marker that mapBindings read, and setRootTag
        // then records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags still holds its all-ones initial value here; invalidateAll replaces it with
        // 0x1 and schedules the first executeBindings.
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
