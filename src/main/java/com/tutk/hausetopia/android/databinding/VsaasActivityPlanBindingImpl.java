/*
 * Concrete binding for vsaas_activity_plan. The constructor walks the view tree once into an
 * eleven-slot array using the id table, casts each slot to its view type and passes them to the
 * parent, then marks itself dirty. The layout has no variables or observed fields, so each rebind
 * only clears the dirty flag.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class VsaasActivityPlanBindingImpl extends VsaasActivityPlanBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is reserved for the root. For example, btn_change_devices sits in slot 9 and
        // becomes btnChangeDevices, while btn_buy in slot 3 becomes btnBuy.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vsaasbar, 1);
        sViewsWithIds.put(R.id.layout_no_subscription, 2);
        sViewsWithIds.put(R.id.btn_buy, 3);
        sViewsWithIds.put(R.id.layout_subscription, 4);
        sViewsWithIds.put(R.id.plan_recycler_view, 5);
        sViewsWithIds.put(R.id.tv_selected_device, 6);
        sViewsWithIds.put(R.id.view_line, 7);
        sViewsWithIds.put(R.id.recycler_view, 8);
        sViewsWithIds.put(R.id.btn_change_devices, 9);
        sViewsWithIds.put(R.id.adView, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public VsaasActivityPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The eleven slots are the root plus the ten id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private VsaasActivityPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkAdView) bindings[10]
            , (com.tutk.hestia.widget.tk.TkButton) bindings[3]
            , (com.tutk.hestia.widget.tk.TkButton) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[6]
            , (com.tutk.hestia.widget.tk.TkDivider) bindings[7]
            , (com.tutk.hestia.widget.tk.TkActionbar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the root's layout tag, then records this binding on the root so that lookups from
        // the view return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0 and asks the library to schedule executeBindings.
     */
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

    /**
     * No fields are observed, so changes never trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs during the scheduled rebind. With nothing to apply, it only resets the flag, so
     * hasPendingBindings then returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
