/*
 * Implements the scene-time binding for a layout that declares no variables, so its only work is
 * locating views. A static table maps each view id to a slot number. mapBindings walks the root
 * and fills an 11-slot array, with the root LinearLayout in slot 0. The private constructor casts
 * those slots into the base-class fields. The dirty flag then only tracks one pending rebind,
 * which executeBindings clears without touching any view.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.R;

public class LayoutSceneTimeBindingImpl extends LayoutSceneTimeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No layouts are included with include tags, so there is no include table.
        sIncludes = null;
        // Slots 1 to 10 name the ten views with ids, and slot 0 is kept for the root, which gives
        // an array of 11 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_repeat, 1);
        sViewsWithIds.put(R.id.tv_title_repeat, 2);
        sViewsWithIds.put(R.id.tv_repeat, 3);
        sViewsWithIds.put(R.id.img_repeat_next, 4);
        sViewsWithIds.put(R.id.layout_start_time, 5);
        sViewsWithIds.put(R.id.tv_start_time, 6);
        sViewsWithIds.put(R.id.img_start_time_next, 7);
        sViewsWithIds.put(R.id.layout_end_time, 8);
        sViewsWithIds.put(R.id.tv_end_time, 9);
        sViewsWithIds.put(R.id.img_end_time_next, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public LayoutSceneTimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root plus the ten ids in sViewsWithIds. A smaller count would leave the
        // highest slot, bindings[10], out of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LayoutSceneTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are cast to match the alphabetical parameter order of the base constructor.
        // For example, imgEndTimeNext comes first and reads bindings[10], because
        // R.id.img_end_time_next was put at 10.
        super(bindingComponent, root, 0
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[10]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[4]
            , (com.tutk.hestia.widget.tk.TkImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[9]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[3]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[6]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag that marked the root for mapBindings. setRootTag then attaches this
        // binding to the root under the library's own keyed tag, so the two steps do not clash.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables, only the initial full rebind.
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
            // Returns true for every id and stores nothing, because the layout has no variables to
            // set.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes are never reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag. There are no expressions, so no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
