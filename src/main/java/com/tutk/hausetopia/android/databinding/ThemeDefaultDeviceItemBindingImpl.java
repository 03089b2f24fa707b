/*
 * Concrete binding for theme_default_device_item. It finds the layout's views by id in one pass
 * over the tree, hands them to the parent constructor, and then keeps a dirty flag that the
 * library's rebind cycle clears. The layout has no variables or observed fields, so a rebind only
 * resets the flag.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class ThemeDefaultDeviceItemBindingImpl extends ThemeDefaultDeviceItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array, with slot 0 reserved for the root.
        // For example, R.id.label lands in slot 3 and becomes the label field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.device_icon, 1);
        sViewsWithIds.put(R.id.component_layout, 2);
        sViewsWithIds.put(R.id.label, 3);
        sViewsWithIds.put(R.id.edit_label, 4);
    }
    private long mDirtyFlags = -1L;

    public ThemeDefaultDeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 5 covers the root plus the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ThemeDefaultDeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the layout tag on the root, then setRootTag stores this binding on the root so
        // lookups from the view find it.
        this.mainLayout.setTag(null);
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
}
