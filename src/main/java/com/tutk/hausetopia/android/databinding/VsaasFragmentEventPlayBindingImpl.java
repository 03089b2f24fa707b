/*
 * Connects the thirteen named views of the event play layout, plus its ConstraintLayout root, to
 * the fields of VsaasFragmentEventPlayBinding. mapBindings fills a 14-slot array using the static
 * id-to-slot table. The private constructor hands those slots to the parent in its parameter
 * order, then tags the root and calls invalidateAll. With no variables or observed fields, the
 * dirty flag only records whether a rebind is due: invalidateAll sets it to 1 and executeBindings
 * resets it to 0.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class VsaasFragmentEventPlayBindingImpl extends VsaasFragmentEventPlayBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 1 because the root view occupies bindings[0], which the constructor casts
        // into mboundView0.
        sViewsWithIds.put(R.id.layout_video, 1);
        sViewsWithIds.put(R.id.ijk_video_view, 2);
        sViewsWithIds.put(R.id.layout_ijk_click, 3);
        sViewsWithIds.put(R.id.btn_fullscreen, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
        sViewsWithIds.put(R.id.tv_time, 6);
        sViewsWithIds.put(R.id.btn_cancel, 7);
        sViewsWithIds.put(R.id.btn_play_ctrl, 8);
        sViewsWithIds.put(R.id.tv_play_current_time, 9);
        sViewsWithIds.put(R.id.tv_play_total_time, 10);
        sViewsWithIds.put(R.id.play_seek_bar, 11);
        sViewsWithIds.put(R.id.layout_sever_busy, 12);
        sViewsWithIds.put(R.id.layout_loading, 13);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VsaasFragmentEventPlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is one more than the highest slot, 13, used for layout_loading. Adding an id with a
        // higher slot requires raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private VsaasFragmentEventPlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, btnCancel, the first parameter, takes bindings[7], the btn_cancel slot,
        // while layoutVideo takes bindings[1].
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[7]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[4]
            , (com.tutk.hestia.widget.tk.TkImageButton) bindings[8]
            , (tv.danmaku.ijk.media.player.widget.media.IjkVideoView) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.SeekBar) bindings[11]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[5]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[9]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[10]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the root carried during mapping, before setRootTag attaches this binding
        // to the root view.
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
        // Returns true for any id without storing the value, since the layout declares no
        // variables here.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Shares the lock with invalidateAll and hasPendingBindings, so the flag's reset and
        // checks do not interleave.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
