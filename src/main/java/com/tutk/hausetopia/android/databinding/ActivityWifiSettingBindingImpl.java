/*
 * Concrete binding for activity_wifi_setting: it finds the layout's views in one mapBindings pass,
 * passes them to the base constructor by array slot, and tracks pending work in one dirty-flag
 * word. The layout declares no variables and no observed fields, so executeBindings writes nothing
 * to the views and only clears the flags. setVariable and onFieldChange keep no state.
 * invalidateAll, hasPendingBindings and executeBindings read or write mDirtyFlags only while
 * holding the instance lock.
 */
package com.tutk.hausetopia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.tutk.hausetopia.android.R;
import com.tutk.hestia.widget.tk.TkImageView;
import com.tutk.hestia.widget.tk.TkTextView;

public class ActivityWifiSettingBindingImpl extends ActivityWifiSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids
        // start at 1, and the array size of 13 passed below is the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.image_wifi_logo, 2);
        sViewsWithIds.put(R.id.tv_ssid, 3);
        sViewsWithIds.put(R.id.view_line_01, 4);
        sViewsWithIds.put(R.id.imagr_lock, 5);
        sViewsWithIds.put(R.id.edit_pwd, 6);
        sViewsWithIds.put(R.id.cb_see, 7);
        sViewsWithIds.put(R.id.btn_connect, 8);
        sViewsWithIds.put(R.id.view_line_02, 9);
        sViewsWithIds.put(R.id.image_reload, 10);
        sViewsWithIds.put(R.id.layout_refresh, 11);
        sViewsWithIds.put(R.id.list_view_ssid, 12);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityWifiSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root once and fills a 13-slot array; for example,
        // R.id.btn_connect lands in slot 8 and is cast to ExtendedFloatingActionButton below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityWifiSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order. The three
        // TkImageView slots (10, 2, 5) share one type, so swapping them would still compile but
        // would bind the wrong views.
        super(bindingComponent, root, 0
            , (ExtendedFloatingActionButton) bindings[8]
            , (MaterialCheckBox) bindings[7]
            , (EditText) bindings[6]
            , (TkImageView) bindings[10]
            , (TkImageView) bindings[2]
            , (TkImageView) bindings[5]
            , (SwipeRefreshLayout) bindings[11]
            , (ListView) bindings[12]
            , (EditText) bindings[3]
            , (TkTextView) bindings[1]
            , (MaterialDivider) bindings[4]
            , (MaterialDivider) bindings[9]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root; setRootTag then stores this
        // binding on root so that later bind calls find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones value set by the field initializer with a single dirty bit, so
        // that the first rebind request runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending; hasPendingBindings stays true until
                // executeBindings resets the value to 0.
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
        // The layout declares no variables, so nothing is stored, and the method returns true for
        // every id.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields (the local field count is 0), so no change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 is the only work here; no view is written, and hasPendingBindings
            // returns false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
