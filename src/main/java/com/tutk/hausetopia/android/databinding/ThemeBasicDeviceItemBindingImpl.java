/*
 * Implements the device-item binding for a layout with no variables. mapBindings fills a 5-slot
 * array from the static id table, with the root ConstraintLayout in slot 0. Unlike the sibling
 * bindings, the root is also a base-class field, mainLayout, so no separate root field is kept.
 * The dirty flag only tracks one pending rebind, and executeBindings clears it without updating
 * any view.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class ThemeBasicDeviceItemBindingImpl extends ThemeBasicDeviceItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No include tags, so there is no include table.
        sIncludes = null;
        // Slots 1 to 4 are the id'd views, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.device_icon, 1);
        sViewsWithIds.put(R.id.component_layout, 2);
        sViewsWithIds.put(R.id.label, 3);
        sViewsWithIds.put(R.id.edit_label, 4);
    }

    public ThemeBasicDeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the root plus the four ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ThemeBasicDeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] goes to mainLayout, the last constructor parameter, because the root is
        // always slot 0. The other casts follow the table, for example editLabel reads
        // bindings[4].
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // mainLayout is the root here, so clearing its plain tag comes before setRootTag attaches
        // this binding to the same view under a keyed tag.
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough for the initial rebind, because there are no variables.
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
            // Returns true for any id without storing anything, because no variables exist.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, because nothing is bound by expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
