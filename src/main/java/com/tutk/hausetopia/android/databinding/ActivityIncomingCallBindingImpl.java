/*
 * Implements the incoming-call binding for a root ConstraintLayout that includes an accepted-call
 * layout and an incoming-call layout, each with its own binding object. The static tables tell
 * mapBindings which slots receive those includes and the two views that have ids, and the
 * constructor then wires the included bindings in as children. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each act on this binding and then on both children,
 * keeping the three in step. Field-change callbacks only set bits in the shared mDirtyFlags word,
 * and executeBindings clears that word before flushing the children.
 */
package com.tutk.hausetopia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tutk.hausetopia.android.R;

public class ActivityIncomingCallBindingImpl extends ActivityIncomingCallBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 5 to match the bindings array. setIncludes(0, ...) records that the view in slot 0
        // holds both includes: the layout_accepted_call binding goes in slot 1 and the
        // layout_incoming_call binding in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"layout_accepted_call", "layout_incoming_call"},
            new int[] {1, 2},
            new int[] {com.tutk.hausetopia.android.R.layout.layout_accepted_call,
                com.tutk.hausetopia.android.R.layout.layout_incoming_call});
        // Views with ids take the slots after the includes: player gets 3 and connect_state gets
        // 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.player, 3);
        sViewsWithIds.put(R.id.connect_state, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityIncomingCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityIncomingCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields, one for each case handled by onFieldChange (0 to 3).
        super(bindingComponent, root, 4
            , (com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding) bindings[1]
            , (com.tutk.hestia.widget.tk.TkTextView) bindings[4]
            , (com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding) bindings[2]
            , (com.tutk.hestia.main.meida.HowardPlayer) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers each included binding with this one so that rebind requests from a child are
        // routed through this binding.
        setContainedBinding(this.acceptedCallLayout);
        setContainedBinding(this.incomingCallLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x10 (flag 4, the invalidate-all bit), discarding bits 0x1 to 0x8,
                // before invalidating the children.
                mDirtyFlags = 0x10L;
        }
        acceptedCallLayout.invalidateAll();
        incomingCallLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked after this binding's own flags; pending work in either child
        // makes the whole binding pending.
        if (acceptedCallLayout.hasPendingBindings()) {
            return true;
        }
        if (incomingCallLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2: incomingCall, 1: acceptedCall
        if (2 == variableId) {
            setIncomingCall((com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding) variable);
        }
        else if (1 == variableId) {
            setAcceptedCall((com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding) variable);
        }
        else {
            // Unknown ids return false; a known id given an object of another type fails the cast
            // with ClassCastException.
            variableSet = false;
        }
            return variableSet;
    }

    public void setIncomingCall(@Nullable com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding IncomingCall) {
        // Stores the reference only; no dirty bit is set and no rebind is requested, so the views
        // are not touched by this call.
        this.mIncomingCall = IncomingCall;
    }
    public void setAcceptedCall(@Nullable com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding AcceptedCall) {
        this.mAcceptedCall = AcceptedCall;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The includes get the same owner, so their bindings observe with the same lifecycle as
        // this one.
        acceptedCallLayout.setLifecycleOwner(lifecycleOwner);
        incomingCallLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects which of the four tracked objects changed, and each handler sets
        // the matching bit from the flag mapping.
        switch (localFieldId) {
            case 0 :
                return onChangeIncomingCall((com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding) object, fieldId);
            case 1 :
                return onChangeAcceptedCall((com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding) object, fieldId);
            case 2 :
                return onChangeAcceptedCallLayout((com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding) object, fieldId);
            case 3 :
                return onChangeIncomingCallLayout((com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncomingCall(com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding IncomingCall, int fieldId) {
        // fieldId 0 stands for a change of the whole object; any other property id is ignored and
        // returns false. Example: onFieldChange(0, obj, 0) ORs in 0x1 and returns true.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAcceptedCall(com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding AcceptedCall, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAcceptedCallLayout(com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBinding AcceptedCallLayout, int fieldId) {
        // Example: with flags at 0x1, localFieldId 2 and fieldId 0 set 0x4, leaving 0x5.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncomingCallLayout(com.tutk.hausetopia.android.databinding.LayoutIncomingCallBinding IncomingCallLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change reported meanwhile sets a
            // fresh bit that survives for the next pass.
            mDirtyFlags = 0;
        }
        // Runs the pending bindings of the accepted-call include first, then those of the
        // incoming-call include.
        executeBindingsOn(acceptedCallLayout);
        executeBindingsOn(incomingCallLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): incomingCall
        flag 1 (0x2L): acceptedCall
        flag 2 (0x4L): acceptedCallLayout
        flag 3 (0x8L): incomingCallLayout
        flag 4 (0x10L): null
    flag mapping end*/
}
