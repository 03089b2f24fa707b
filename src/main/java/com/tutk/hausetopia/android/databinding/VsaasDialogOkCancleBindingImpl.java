/*
 * Binds the views of a layout whose root is a CardView to this binding's fields, and keeps a dirty
 * flag for rebinding. The static table maps eight view ids to slots 1 to 8 of the array that
 * mapBindings fills, with slot 0 holding the root. The private constructor casts those slots into
 * the parent's fields. There are no variables or observed fields: invalidateAll marks the binding
 * dirty and requests a rebind, and executeBindings only clears the flag, so hasPendingBindings
 * stays true until that pass runs.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class VsaasDialogOkCancleBindingImpl extends VsaasDialogOkCancleBinding {

    /**
     * No included sub-layouts are bound, so mapBindings resolves only the root and the views
     * listed by id.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is a slot in the bindings array. For example, the view with R.id.layout_bg
        // lands in bindings[1] and reaches the parent as its ConstraintLayout.
        sViewsWithIds.put(R.id.layout_bg, 1);
        sViewsWithIds.put(R.id.cancel, 2);
        sViewsWithIds.put(R.id.typeImage, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_content, 5);
        sViewsWithIds.put(R.id.btn_left, 6);
        sViewsWithIds.put(R.id.btn_right, 7);
        sViewsWithIds.put(R.id.btn_single, 8);
    }
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    /**
     * The size 9 covers the root at slot 0 plus the eight id slots. A view added with a higher
     * slot needs a larger count.
     */
    public VsaasDialogOkCancleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private VsaasDialogOkCancleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order, so
        // bindings[6] goes first and bindings[2] fourth. The 0 means no observed fields.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkButton) bindings[6]
            , (com.tutk.hestia.widget.tk.TkButton) bindings[7]
            , (com.tutk.hestia.widget.tk.TkButton) bindings[8]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[5]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[4]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[3]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty so that a first binding pass is requested for the mapped
        // views.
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
            // Nothing is bound, so a pass only clears the flag that hasPendingBindings checks,
            // under the same lock that invalidateAll uses.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
