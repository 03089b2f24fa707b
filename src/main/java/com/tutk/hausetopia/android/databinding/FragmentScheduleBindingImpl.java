/*
 * Concrete binding for the layout described by FragmentScheduleBinding, whose root is a
 * ConstraintLayout kept in mboundView0. One mapBindings pass fills a 12-slot array, the private
 * constructor casts each slot to its view type for the base constructor, and the root is then
 * untagged and registered with setRootTag. The layout has no variables or observed fields, so the
 * dirty-flag word shared by invalidateAll, hasPendingBindings and executeBindings only marks
 * whether a rebind is pending. Every access to that word happens under the instance lock.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;
import com.tutk.hestia.main.scene.component.ScheduleActionsView;
import com.tutk.hestia.main.scene.component.ScheduleItem;
import com.tutk.hestia.main.scene.schedule.ScheduleTimeView;
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkTextView;

public class FragmentScheduleBindingImpl extends FragmentScheduleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids fill slots 1 to 11 and the root fills slot 0, which gives the size of 12 passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_schedule_name, 1);
        sViewsWithIds.put(R.id.edit_schedule_name, 2);
        sViewsWithIds.put(R.id.tv_device, 3);
        sViewsWithIds.put(R.id.view_device, 4);
        sViewsWithIds.put(R.id.tv_action, 5);
        sViewsWithIds.put(R.id.btn_add_action, 6);
        sViewsWithIds.put(R.id.view_action, 7);
        sViewsWithIds.put(R.id.tv_time, 8);
        sViewsWithIds.put(R.id.view_time, 9);
        sViewsWithIds.put(R.id.tv_delete, 10);
        sViewsWithIds.put(R.id.layout_update, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentScheduleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree from root once; for example, R.id.edit_schedule_name lands in
        // slot 2 and is cast to AppCompatEditText below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentScheduleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The five TkTextView slots (5, 10, 3, 1, 8) share one type, so their order must match the
        // base constructor's parameters; a swap would still compile but would bind the wrong text
        // views.
        super(bindingComponent, root, 0
            , (TkImageButton) bindings[6]
            , (AppCompatEditText) bindings[2]
            , (ConstraintLayout) bindings[11]
            , (TkTextView) bindings[5]
            , (TkTextView) bindings[10]
            , (TkTextView) bindings[3]
            , (TkTextView) bindings[1]
            , (TkTextView) bindings[8]
            , (ScheduleActionsView) bindings[7]
            , (ScheduleItem) bindings[4]
            , (ScheduleTimeView) bindings[9]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The root has no base-class field, so this binding keeps it in mboundView0 and clears the
        // tag that mapBindings used to find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the initializer's all-ones flags with one dirty bit and requests the first
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending; executeBindings resets it to 0.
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
        // With no variables declared, nothing is stored, and every id reports as set.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the only work; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
