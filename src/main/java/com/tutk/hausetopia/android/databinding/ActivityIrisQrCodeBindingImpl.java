/*
 * Fills the iris QR-code binding's view fields from a seven-slot array built by mapBindings, with
 * slot 0 holding the root and slots 1 to 6 holding the views that have ids. With no variables or
 * expressions, the binding tracks only a single invalidate bit in mDirtyFlags, which invalidateAll
 * sets and executeBindings clears.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class ActivityIrisQrCodeBindingImpl extends ActivityIrisQrCodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
    null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow the order of the table entries, starting after the root at 0; for
        // example, image_qr_code gets 4 and tv_tips_03 gets 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.tv_tips_01, 2);
        sViewsWithIds.put(R.id.tv_tips_02, 3);
        sViewsWithIds.put(R.id.image_qr_code, 4);
        sViewsWithIds.put(R.id.image_pic, 5);
        sViewsWithIds.put(R.id.tv_tips_03, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityIrisQrCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityIrisQrCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: imagePic takes
        // bindings[5] and imageQrCode takes bindings[4], matching image_pic and image_qr_code in
        // the table.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkActionbar) bindings[1]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[5]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[4]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[2]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then stores this binding on the root so
        // DataBindingUtil can find it.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id without storing anything, as the layout has no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so this never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, clearing the flags is the whole job; hasPendingBindings then
            // returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
