/*
 * Concrete binding for fragment_shortcut. It maps the view tree once into an eight-slot array and
 * passes the slots to the base constructor. After that it only tracks whether a rebind is pending,
 * because it stores no variables and watches no observable fields. The flags are set pending at
 * construction and by invalidateAll, and executeBindings clears them.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class FragmentShortcutBindingImpl extends FragmentShortcutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is always the root ConstraintLayout, and the seven ids take slots 1 to 7. That is
        // why mapBindings below receives a size of 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_name, 1);
        sViewsWithIds.put(R.id.edit_name, 2);
        sViewsWithIds.put(R.id.tv_action, 3);
        sViewsWithIds.put(R.id.btn_add_action, 4);
        sViewsWithIds.put(R.id.view_action, 5);
        sViewsWithIds.put(R.id.tv_delete, 6);
        sViewsWithIds.put(R.id.layout_update, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentShortcutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the array with the views that match the id table. The private
        // constructor then reads the views from the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentShortcutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments take the base class's field order, so slot numbers jump around.
        // btnAddAction comes from slot 4 (R.id.btn_add_action), editName from slot 2, layoutUpdate
        // from slot 7 and tvName from slot 1, matching the table.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[6]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[1]
            , (com.tutk.hestia.main.scene.component.ScheduleActionsView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag after mapping. The root is not stored with the binding until
        // setRootTag on the next line.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set all flag bits. It leaves only bit 0 set and
        // asks the library to schedule a rebind.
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
            // Reports true whenever any flag bit is still set, that is, before the first
            // executeBindings or after invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored. The method returns true for any id and any value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is nothing to observe, so it never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, because no values are bound to views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
