/*
 * Concrete binding for the layout described by FragmentSceneBinding, whose root is a
 * SmartRefreshLayout. mapBindings gathers ten views into slots, the constructor passes them to the
 * base class, clears the root's lookup tag, and registers this binding on the root. With no
 * variables and no observed fields, executeBindings only resets the dirty-flag word that
 * invalidateAll sets and hasPendingBindings reads. All flag access happens under the instance
 * lock.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.ShortcutItem;

public class FragmentSceneBindingImpl extends FragmentSceneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 to 9 and the root takes slot 0, which gives the array size of 10 used
        // below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_shortcut_list, 1);
        sViewsWithIds.put(R.id.rv_shortcut_list, 2);
        sViewsWithIds.put(R.id.layout_shortcut_three_items, 3);
        sViewsWithIds.put(R.id.view_shortcut_left, 4);
        sViewsWithIds.put(R.id.view_shortcut_center, 5);
        sViewsWithIds.put(R.id.view_shortcut_right, 6);
        sViewsWithIds.put(R.id.rv_list, 7);
        sViewsWithIds.put(R.id.layout_add, 8);
        sViewsWithIds.put(R.id.recycler_view, 9);
    }

    public FragmentSceneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree from root once; for example, R.id.rv_list goes to slot 7 and
        // is cast to RecyclerView in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentSceneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three RecyclerView slots (9, 7, 2) and three ShortcutItem slots (5, 4, 6) share types,
        // so their order must match the base constructor's parameters; a swap would still compile
        // but would bind the wrong views.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[8]
            , (SmartRefreshLayout) bindings[0]
            , (FrameLayout) bindings[1]
            , (ConstraintLayout) bindings[3]
            , (RecyclerView) bindings[9]
            , (RecyclerView) bindings[7]
            , (RecyclerView) bindings[2]
            , (ShortcutItem) bindings[5]
            , (ShortcutItem) bindings[4]
            , (ShortcutItem) bindings[6]
            );
        // The root is stored as layoutRefresh rather than in a separate root field, so its lookup
        // tag is cleared through that field.
        this.layoutRefresh.setTag(null);
        setRootTag(root);
        // Sets one dirty bit and requests a rebind; until executeBindings runs, hasPendingBindings
        // returns true.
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
        // No variables exist for this layout, so nothing is kept, and true is returned for any id.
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
            // The only effect is resetting the flags; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
