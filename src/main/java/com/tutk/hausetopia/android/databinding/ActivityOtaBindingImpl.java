/*
 * Connects the OTA screen's layout to Java view references. The static id table tells the binding
 * library which slot each view with an id goes in. The constructor walks the inflated tree once
 * into a 31-slot array, hands each slot, cast to its widget type, to the parent class, and then
 * marks everything dirty. The layout binds no variables or observable fields, so the rebind cycle
 * only moves a dirty flag from set to clear and never touches a view.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class ActivityOtaBindingImpl extends ActivityOtaBinding  {

    /**
     * Null because no included layouts are mapped with their own bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at 1 because slot 0 holds the root ConstraintLayout; the 30 ids here
        // plus the root give the array size of 31 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_bar, 1);
        sViewsWithIds.put(R.id.btn_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.image_layout, 4);
        sViewsWithIds.put(R.id.image_type, 5);
        sViewsWithIds.put(R.id.model_layout, 6);
        sViewsWithIds.put(R.id.tv_mode_tip, 7);
        sViewsWithIds.put(R.id.tv_mode, 8);
        sViewsWithIds.put(R.id.serial_number_layout, 9);
        sViewsWithIds.put(R.id.tv_serial_number_tip, 10);
        sViewsWithIds.put(R.id.tv_serial_number, 11);
        sViewsWithIds.put(R.id.manufacturer_layout, 12);
        sViewsWithIds.put(R.id.tv_vendor_tip, 13);
        sViewsWithIds.put(R.id.tv_vendor, 14);
        sViewsWithIds.put(R.id.layout_mail, 15);
        sViewsWithIds.put(R.id.tv_contact_email, 16);
        sViewsWithIds.put(R.id.layout_contact_number, 17);
        sViewsWithIds.put(R.id.tv_contact_number, 18);
        sViewsWithIds.put(R.id.total_size_layout, 19);
        sViewsWithIds.put(R.id.tv_total_size_tip, 20);
        sViewsWithIds.put(R.id.tv_total_size, 21);
        sViewsWithIds.put(R.id.free_size_layout, 22);
        sViewsWithIds.put(R.id.tv_free_size_tip, 23);
        sViewsWithIds.put(R.id.tv_free_size, 24);
        sViewsWithIds.put(R.id.tv_current_version_tip, 25);
        sViewsWithIds.put(R.id.tv_current_version, 26);
        sViewsWithIds.put(R.id.tv_latest_version_tip, 27);
        sViewsWithIds.put(R.id.tv_latest_version, 28);
        sViewsWithIds.put(R.id.tv_update_tips, 29);
        sViewsWithIds.put(R.id.tv_ota_update, 30);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityOtaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns a 31-element array with each view
        // at the slot sViewsWithIds gives its id; that array feeds the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ActivityOtaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is the slot for one id, cast to the widget type the parent expects. For
        // example, R.id.tv_title maps to 3, so bindings[3] is passed as a TkTextView; if the view
        // with that id had another type, a ClassCastException would be thrown here.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[2]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[4]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[19]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[16]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[18]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[26]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[25]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[24]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[23]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[28]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[27]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[8]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[7]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[30]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[11]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[10]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[21]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[20]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[29]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[14]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[13]
            );
        // The root has no entry in the id table, so it is read from slot 0, and its tag is cleared
        // once mapping has used it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Field initializers run before this body, so mDirtyFlags starts at all ones and is
        // replaced with 1 here; requestRebind then schedules executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which executeBindings clears under the same lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial all-ones value, counts as pending until
            // executeBindings sets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so the id and value are ignored and true is returned for
        // every call.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag: with no expressions there are no view updates, so a rebind after
        // invalidateAll takes the flag from 1 to 0.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
