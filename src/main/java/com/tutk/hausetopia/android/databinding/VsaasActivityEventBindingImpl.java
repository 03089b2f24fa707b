/*
 * Concrete binding for vsaas_activity_event. One tree walk fills a thirteen-slot array: slot 0
 * holds the root constraint layout and slots 1 to 12 hold the id-mapped views, which are cast and
 * handed to the parent in its parameter order. The layout declares no variables or observed
 * fields, so the dirty flag is the only state, and a rebind just clears it under the instance
 * lock.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class VsaasActivityEventBindingImpl extends VsaasActivityEventBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow the id table. For example, btn_buy is slot 6 and becomes the first
        // parent argument, btnBuy.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vsaasbar, 1);
        sViewsWithIds.put(R.id.layout_refresh, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.layout_no_video, 4);
        sViewsWithIds.put(R.id.layout_no_subscription, 5);
        sViewsWithIds.put(R.id.btn_buy, 6);
        sViewsWithIds.put(R.id.layout_timeout, 7);
        sViewsWithIds.put(R.id.image_connection_fail, 8);
        sViewsWithIds.put(R.id.device_selected, 9);
        sViewsWithIds.put(R.id.layout_loading, 10);
        sViewsWithIds.put(R.id.layout_translate_black, 11);
        sViewsWithIds.put(R.id.layout_video_ctrl, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Starts with all bits set. invalidateAll in the constructor then narrows it to bit 0, which
     * is still non-zero, so a rebind stays pending.
     */
    private long mDirtyFlags = -1L;

    public VsaasActivityEventBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private VsaasActivityEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkButton) bindings[6]
            , (com.tutk.hestia.main.vsaas.events.VsaasDeviceSelectedLayout) bindings[9]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[8]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.tutk.hestia.widget.tk.TkActionbar) bindings[1]
            );
        // The root has no public field, so it is kept privately. Its tag is cleared and the root
        // is then tagged with this binding, so the library can find the binding from the view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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

    /**
     * Reads the flag under the same lock that executeBindings uses to clear it.
     */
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
