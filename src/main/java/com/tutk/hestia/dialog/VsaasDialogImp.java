/*
 * Implements every callback of VsaasDialog.OnClickListener as a no-op. A subclass can override
 * only the callbacks it needs, and the rest do nothing.
 */
package com.tutk.hestia.dialog;

import com.tutk.vsaasmodule.dialog.VsaasDialog;

public class VsaasDialogImp implements VsaasDialog.OnClickListener {

    @Override
    public void onSingleClick(VsaasDialog builder) {

    }

    @Override
    public void onLeftClick(VsaasDialog builder) {

    }

    @Override
    public void onRightClick(VsaasDialog builder) {

    }

    /**
     * The edit variants also receive the dialog's entered text, which is ignored here.
     */
    @Override
    public void onEditSingleClick(VsaasDialog builder, String editContent) {

    }

    @Override
    public void onEditLeftClick(VsaasDialog builder, String editContent) {

    }

    @Override
    public void onEditRightClick(VsaasDialog builder, String editContent) {

    }
}
