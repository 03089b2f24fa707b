/*
 * Holds typed references to the views of the event-list screen layout and keeps the data-binding
 * bookkeeping for a layout with no variables or expressions. The public constructor has
 * mapBindings walk the root view and fill a 28-slot array using the id-to-slot table from the
 * static block. The private constructor then hands each slot to the superclass fields. One
 * dirty-flag word is shared by invalidateAll, hasPendingBindings and executeBindings:
 * invalidateAll marks it and requests a rebind, and executeBindings only clears it because there
 * is nothing to evaluate.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class ActivityEventListPBindingImpl extends ActivityEventListPBinding  {

    /**
     * No included layouts, so mapBindings fills slots only from sViewsWithIds and the root.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
    null;
    /**
     * Maps each view resource id to its slot in the bindings array; slot 0 is kept for the root
     * view, so the slots run 1 to 27 and the array is sized 28.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_bar, 1);
        sViewsWithIds.put(R.id.btn_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.btn_search, 4);
        sViewsWithIds.put(R.id.btn_sort, 5);
        sViewsWithIds.put(R.id.layout_refresh, 6);
        sViewsWithIds.put(R.id.recycler_view, 7);
        sViewsWithIds.put(R.id.layout_no_video, 8);
        sViewsWithIds.put(R.id.layout_timeout, 9);
        sViewsWithIds.put(R.id.image_again, 10);
        sViewsWithIds.put(R.id.layout_play_ctrl, 11);
        sViewsWithIds.put(R.id.layout_play_view, 12);
        sViewsWithIds.put(R.id.layout_content, 13);
        sViewsWithIds.put(R.id.layout_frame, 14);
        sViewsWithIds.put(R.id.tv_play_title, 15);
        sViewsWithIds.put(R.id.tv_play_data, 16);
        sViewsWithIds.put(R.id.btn_play_download, 17);
        sViewsWithIds.put(R.id.btn_play_cancel, 18);
        sViewsWithIds.put(R.id.btn_play_full, 19);
        sViewsWithIds.put(R.id.tv_fps, 20);
        sViewsWithIds.put(R.id.tv_timestamp, 21);
        sViewsWithIds.put(R.id.tv_bps, 22);
        sViewsWithIds.put(R.id.tv_decode, 23);
        sViewsWithIds.put(R.id.tv_play_current_time, 24);
        sViewsWithIds.put(R.id.tv_play_total_time, 25);
        sViewsWithIds.put(R.id.play_seek_bar, 26);
        sViewsWithIds.put(R.id.btn_event_play, 27);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityEventListPBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityEventListPBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are tracked. Arguments follow the
        // superclass constructor's parameter order, not slot order: the first is bindings[2]
        // (btn_back) and the second is bindings[27] (btn_event_play).
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[2]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[27]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[18]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[17]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[19]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[4]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[5]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.tutk.hestia.main.meida.HowardPlayer) bindings[12]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.SeekBar) bindings[26]
            , (com.tutk.hestia.widget.LoadMoreRecyclerView) bindings[7]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[22]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[23]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[20]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[24]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[16]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[15]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[25]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[21]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            );
        // Slot 0 holds the root ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag now that mapping has used it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // Replaces the all-ones starting flags with the single invalidate bit and schedules the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit (flag 0 in the mapping), so assigning it is the same as
                // OR-ing it in.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings hold while
        // writing them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing; the layout declares no variables to assign.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags, because no view values are computed; after this,
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
