/*
 * Concrete binding for fragment_select_item. It finds its views once in the constructor and
 * afterwards keeps only a word of dirty flags, because it stores no variables and observes no
 * fields. Construction maps the view tree into an array, passes the array slots to the base class,
 * tags the root and marks the binding pending. executeBindings then only clears that pending
 * state.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class FragmentSelectItemBindingImpl extends FragmentSelectItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings builds. Slot 0 is the root,
        // so the two ids take slots 1 and 2, and the array size of 3 used below must exceed the
        // highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.btn_ok, 2);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSelectItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills the three-slot array according to the
        // table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSelectItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot numbers must match the table. Slot 2 is R.id.btn_ok and slot 1 is
        // R.id.recycler_view, so a swapped index would give a field the wrong view or fail the
        // cast.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root view with this binding so the binding can later be found again from the
        // view.
        setRootTag(root);
        // The field initializer has already set every flag bit. This call narrows the flags to bit
        // 0 and schedules the first rebind.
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
            // Stays true from construction or invalidateAll until executeBindings sets the flags
            // back to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports every variable id as accepted.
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
            // There are no expressions to evaluate, so a rebind only clears the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
