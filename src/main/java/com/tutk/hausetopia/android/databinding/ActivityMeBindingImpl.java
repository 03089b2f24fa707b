/*
 * Concrete binding for the activity_me layout: the static table gives seventeen view ids the slots
 * 1 to 17, mapBindings fills an 18-slot array from the root view, and the private constructor
 * casts each slot into the matching ActivityMeBinding parameter. No variables or observed fields
 * exist, so a dirty flag set by invalidateAll, read by hasPendingBindings and cleared by
 * executeBindings is the whole state, and rebinding changes no view.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class ActivityMeBindingImpl extends ActivityMeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout has no includes; only the id table drives view lookup.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_account, 1);
        sViewsWithIds.put(R.id.image_device_list, 2);
        sViewsWithIds.put(R.id.layout_paymentplan, 3);
        sViewsWithIds.put(R.id.image_paymentplan, 4);
        sViewsWithIds.put(R.id.layout_faq, 5);
        sViewsWithIds.put(R.id.image_faq, 6);
        sViewsWithIds.put(R.id.layout_terms, 7);
        sViewsWithIds.put(R.id.image_terms, 8);
        sViewsWithIds.put(R.id.layout_privacy_policy, 9);
        sViewsWithIds.put(R.id.image_privacy_policy, 10);
        sViewsWithIds.put(R.id.layout_open_source_license, 11);
        sViewsWithIds.put(R.id.image_source, 12);
        sViewsWithIds.put(R.id.layout_version, 13);
        sViewsWithIds.put(R.id.image_version, 14);
        sViewsWithIds.put(R.id.layout_developer, 15);
        sViewsWithIds.put(R.id.image_developer, 16);
        sViewsWithIds.put(R.id.adView, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 = root slot 0 plus the 17 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityMeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass, not the slots: adView is the first view parameter
        // but slot 17, so it is bindings[17], while layoutAccount, slot 1, comes tenth.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkAdView) bindings[17]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[16]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[2]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[6]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[4]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[10]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[12]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[8]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout marker tag mapBindings read; setRootTag then attaches this binding to
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 0x1 and requests the first rebind.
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
        // Reads under the same lock that invalidateAll and executeBindings write under.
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
        // With a local field count of 0 nothing is observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a rebind does; no view is updated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
