/*
 * Concrete binding for fragment_new_device_list: it collects the layout's views with mapBindings,
 * passes them by slot to the base constructor, clears the lookup tags, and then registers itself
 * on the root. The layout has no variables or observed fields, so the dirty-flag word only records
 * whether a rebind is pending. executeBindings clears that word without touching any view. All
 * reads and writes of the flags happen under the instance lock.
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
import com.tutk.hestia.widget.tk.TkImageButton;
import com.tutk.hestia.widget.tk.TkTextView;

public class FragmentNewDeviceListBindingImpl extends FragmentNewDeviceListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids fill slots 2 to 6. Slot 0 is the root and slot 1 has no id entry, so mapBindings
        // finds both through their tags, and the array needs 7 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.btn_add, 4);
        sViewsWithIds.put(R.id.layout_refresh, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
    }

    public FragmentNewDeviceListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentNewDeviceListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order; for example, slot 0, the
        // root, becomes layoutBg, and slot 1 becomes layoutAddDeviceTips.
        super(bindingComponent, root, 0
            , (TkImageButton) bindings[4]
            , (ConstraintLayout) bindings[2]
            , (FrameLayout) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (SmartRefreshLayout) bindings[5]
            , (RecyclerView) bindings[6]
            , (TkTextView) bindings[3]
            );
        // Both tag-located views have their tags cleared once mapping is done, before setRootTag
        // stores this binding on the root.
        this.layoutAddDeviceTips.setTag(null);
        this.layoutBg.setTag(null);
        setRootTag(root);
        // Sets one dirty bit in place of the initializer's all-ones value and requests the first
        // rebind.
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
        // With no variables declared, nothing is stored, and every id reports as set.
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
            // Clearing the flags is the only work; hasPendingBindings then returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
