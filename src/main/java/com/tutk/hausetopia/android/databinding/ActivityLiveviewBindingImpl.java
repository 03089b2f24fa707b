/*
 * Concrete binding for the live-view layout that finds its nineteen views with ids and hands them
 * to ActivityLiveviewBinding. The static table gives each id a slot from 1 to 19, mapBindings
 * fills a 20-slot array by walking the root view, and the private constructor casts each slot into
 * the superclass parameter it belongs to. With no variables or observed fields, the only state is
 * a dirty flag: invalidateAll sets it and requests a rebind, hasPendingBindings reports it, and
 * executeBindings clears it without touching any view.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class ActivityLiveviewBindingImpl extends ActivityLiveviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // sIncludes is null, so mapBindings collects views only through the id table below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_play_view, 1);
        sViewsWithIds.put(R.id.player, 2);
        sViewsWithIds.put(R.id.ptz_view, 3);
        sViewsWithIds.put(R.id.tv_play_failed, 4);
        sViewsWithIds.put(R.id.pb_loading, 5);
        sViewsWithIds.put(R.id.recycler_view_top_bar, 6);
        sViewsWithIds.put(R.id.recycler_view_function_bar, 7);
        sViewsWithIds.put(R.id.view_line, 8);
        sViewsWithIds.put(R.id.recycler_view_bottom_bar, 9);
        sViewsWithIds.put(R.id.layout_view, 10);
        sViewsWithIds.put(R.id.adView, 11);
        sViewsWithIds.put(R.id.layout_record, 12);
        sViewsWithIds.put(R.id.tv_record_time, 13);
        sViewsWithIds.put(R.id.image_tag, 14);
        sViewsWithIds.put(R.id.online_state, 15);
        sViewsWithIds.put(R.id.iotc_connect_state, 16);
        sViewsWithIds.put(R.id.tv_stream_protocol, 17);
        sViewsWithIds.put(R.id.tv_initial_time, 18);
        sViewsWithIds.put(R.id.tv_other_debug_info, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLiveviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 = root slot 0 plus the 19 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityLiveviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace for one view: R.id.player is slot 2, so bindings[2] is cast to HowardPlayer and
        // passed as the ninth view, which the superclass stores in player.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkAdView) bindings[11]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[14]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[15]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[5]
            , (com.tutk.hestia.main.meida.HowardPlayer) bindings[2]
            , (com.tutk.hestia.widget.PtzView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[18]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[19]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[4]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[13]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[17]
            , (android.view.View) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tag removes the layout marker mapBindings used; setRootTag then links the
        // root view back to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flag with 0x1 and schedules the first executeBindings.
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
        // Synchronized on the binding, like the writes in invalidateAll and executeBindings, so a
        // flag change made on another thread is seen here.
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
        // The local field count is 0, so nothing is observed; returning false requests no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, so hasPendingBindings reports false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
