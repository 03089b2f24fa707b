/*
 * Builds preconfigured TkMessageDialog and TkLoadingDialog instances, using a fresh TkDialog for
 * each call and wiring optional Kotlin lambdas to TkDialog.OnClickListener overrides. Convenience
 * builders such as createOkDialog and createNoYesDialog resolve string resources and then delegate
 * to the general single-button and two-button builders. The cancel-icon variants also hook
 * onCanceled. Every override calls its super implementation before invoking the caller's lambda,
 * and a null lambda is skipped through a safe-call invoke. Dialogs are returned without being
 * shown, so showing them is up to the caller.
 */
package com.tutk.hestia.utils

import android.content.Context
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkDialog
import com.tutk.hestia.widget.tk.TkLoadingDialog
import com.tutk.hestia.widget.tk.TkMessageDialog

object DialogUnit {

    /**
     * Builds a single OK button with no title by routing through createSingleButtonDialog, so no
     * cancel icon is shown and whenClickedOkButton runs on the single-button click.
     */
    fun createOkDialog(
        context: Context,
        content: String,
        whenClickedOkButton: (() -> Unit)?
    ): TkMessageDialog {
        return createSingleButtonDialog(
            context,
            title = null,
            content = content,
            buttonLabel = context.getString(R.string.ok),
            whenClickedSingleButton = whenClickedOkButton
        )
    }

    /**
     * No sits on the left and Yes on the right, so whenClickedNo is bound to left clicks and
     * whenClickedYes to right clicks through create2ButtonsDialog, with no title and no cancel
     * icon.
     */
    fun createNoYesDialog(
        context: Context,
        content: String,
        whenClickedNo: (() -> Unit)?,
        whenClickedYes: (() -> Unit)?
    ): TkMessageDialog {
        return create2ButtonsDialog(
            context,
            title = null,
            content = content,
            leftButtonLabel = context.getString(R.string.no),
            rightButtonLabel = context.getString(R.string.yes),
            whenClickedLeftButton = whenClickedNo,
            whenClickedRightButton = whenClickedYes
        )
    }

    /**
     * Uses the No and Yes labels with fixed delete-account text. The left (No) button drives
     * whenClickedCancelButton and the right (Yes) button drives whenClickedDeleteButton.
     * showCancelIcon is not passed here, so TkDialog's own default applies, and onCanceled is not
     * hooked.
     */
    fun createDeleteAccountDialog(
        context: Context,
        whenClickedCancelButton: (() -> Unit)?,
        whenClickedDeleteButton: (() -> Unit)?
    ): TkMessageDialog {
        val noLabel = context.getString(R.string.no)
        val yesLabel = context.getString(R.string.yes)
        val deleteAccountContent = context.getString(R.string.text_delete_account_content)
        return TkDialog(context).create2ButtonsDialog(
            dialogTitle = null,
            dialogContent = deleteAccountContent,
            leftButtonLabel = noLabel,
            rightButtonLabel = yesLabel
        ).setOnClick(object : TkDialog.OnClickListener() {
            override fun onLeftClick(vsaasDialog: TkMessageDialog) {
                // The base listener handling runs first, then the caller's lambda if one was
                // given.
                super.onLeftClick(vsaasDialog)
                whenClickedCancelButton?.invoke()
            }

            override fun onRightClick(vsaasDialog: TkMessageDialog) {
                super.onRightClick(vsaasDialog)
                whenClickedDeleteButton?.invoke()
            }
        })
    }

    /**
     * Same as createSingleButtonDialog but with showCancelIcon = true, and the dialog's onCanceled
     * callback is forwarded to whenClickedCancelButton.
     */
    fun createSingleButtonDialogWithCancelButton(
        context: Context,
        title: String?,
        content: String,
        buttonLabel: String,
        whenClickedSingleButton: (() -> Unit)?,
        whenClickedCancelButton: (() -> Unit)?
    ): TkMessageDialog {
        return TkDialog(context).create1ButtonDialog(
            dialogTitle = title,
            dialogContent = content,
            buttonLabel = buttonLabel,
            showCancelIcon = true
        ).setOnClick(object : TkDialog.OnClickListener() {
            override fun onSingleClick(vsaasDialog: TkMessageDialog) {
                super.onSingleClick(vsaasDialog)
                whenClickedSingleButton?.invoke()
            }

            override fun onCanceled(vsaasDialog: TkMessageDialog) {
                super.onCanceled(vsaasDialog)
                whenClickedCancelButton?.invoke()
            }
        })
    }

    /**
     * General one-button builder behind createOkDialog. showCancelIcon is false and only
     * onSingleClick is overridden, so only the button press reaches the caller.
     */
    fun createSingleButtonDialog(
        context: Context,
        title: String?,
        content: String,
        buttonLabel: String,
        whenClickedSingleButton: (() -> Unit)?
    ): TkMessageDialog {
        return TkDialog(context).create1ButtonDialog(
            dialogTitle = title,
            dialogContent = content,
            buttonLabel = buttonLabel,
            showCancelIcon = false
        ).setOnClick(object : TkDialog.OnClickListener() {
            override fun onSingleClick(vsaasDialog: TkMessageDialog) {
                super.onSingleClick(vsaasDialog)
                whenClickedSingleButton?.invoke()
            }
        })
    }


    /**
     * Text-input dialog whose callbacks receive the entered text. whenClickedButton1 is bound to
     * both onEditLeftClick and onEditSingleClick, so it fires for whichever of the two the dialog
     * reports, while whenClickedButton2 is bound only to onEditRightClick. The optional label,
     * hint, image and canCancel values are passed through unchanged.
     */
    fun createEditDialog(
        context: Context,
        content: String,
        buttonLabel1: String,
        buttonLabel2: String? = null,
        hint: String? = null,
        contentImage: TkDialog.ImageInfo? = null,
        canCancel: Boolean = false,
        whenClickedButton1: ((text: String) -> Unit)? = null,
        whenClickedButton2: ((text: String) -> Unit)? = null
    ): TkMessageDialog {
        return TkDialog(context).createEditDialog(
            dialogContent = content,
            leftButtonLabel = buttonLabel1,
            rightButtonLabel = buttonLabel2,
            hint = hint,
            contentImage = contentImage,
            canCancel = canCancel
        ).setOnClick(object : TkDialog.OnClickListener() {
            override fun onEditLeftClick(vsaasDialog: TkMessageDialog, text: String) {
                super.onEditLeftClick(vsaasDialog, text)
                whenClickedButton1?.invoke(text)
            }

            override fun onEditRightClick(vsaasDialog: TkMessageDialog, text: String) {
                super.onEditRightClick(vsaasDialog, text)
                whenClickedButton2?.invoke(text)
            }

            override fun onEditSingleClick(vsaasDialog: TkMessageDialog, text: String) {
                super.onEditSingleClick(vsaasDialog, text)
                whenClickedButton1?.invoke(text)
            }

        })
    }


    /**
     * Passes null to createLoading and returns the TkLoadingDialog as is, with no listener
     * attached.
     */
    fun createLoadingDialog(
        context: Context,
    ): TkLoadingDialog {
        return TkDialog(context).createLoading(null)
    }

    /**
     * Returns TkDialog's mask variant of TkLoadingDialog; no callbacks are attached.
     */
    fun createMask(
        context: Context,
    ): TkLoadingDialog {
        return TkDialog(context).createMask()
    }


    /**
     * Two-button builder with showCancelIcon = true. Beyond what create2ButtonsDialog does, it
     * also overrides onCanceled and forwards it to whenClickedCancelButton.
     */
    fun create2ButtonsDialogWithCancelButton(
        context: Context,
        title: String?,
        content: String,
        leftButtonLabel: String,
        rightButtonLabel: String,
        whenClickedLeftButton: (() -> Unit)?,
        whenClickedRightButton: (() -> Unit)?,
        whenClickedCancelButton: (() -> Unit)?
    ): TkMessageDialog {
        return TkDialog(context).create2ButtonsDialog(
            dialogTitle = title,
            dialogContent = content,
            leftButtonLabel = leftButtonLabel,
            rightButtonLabel = rightButtonLabel,
            showCancelIcon = true
        ).setOnClick(object : TkDialog.OnClickListener() {

            override fun onLeftClick(vsaasDialog: TkMessageDialog) {
                super.onLeftClick(vsaasDialog)
                whenClickedLeftButton?.invoke()
            }

            override fun onRightClick(vsaasDialog: TkMessageDialog) {
                super.onRightClick(vsaasDialog)
                whenClickedRightButton?.invoke()
            }

            override fun onCanceled(vsaasDialog: TkMessageDialog) {
                super.onCanceled(vsaasDialog)
                whenClickedCancelButton?.invoke()
            }
        })
    }

    /**
     * General two-button builder behind createNoYesDialog. showCancelIcon is false and only left
     * and right clicks are forwarded.
     */
    fun create2ButtonsDialog(
        context: Context,
        title: String?,
        content: String,
        leftButtonLabel: String,
        rightButtonLabel: String,
        whenClickedLeftButton: (() -> Unit)?,
        whenClickedRightButton: (() -> Unit)?
    ): TkMessageDialog {
        return TkDialog(context).create2ButtonsDialog(
            dialogTitle = title,
            dialogContent = content,
            leftButtonLabel = leftButtonLabel,
            rightButtonLabel = rightButtonLabel,
            showCancelIcon = false
        ).setOnClick(object : TkDialog.OnClickListener() {

            override fun onLeftClick(vsaasDialog: TkMessageDialog) {
                super.onLeftClick(vsaasDialog)
                whenClickedLeftButton?.invoke()
            }

            override fun onRightClick(vsaasDialog: TkMessageDialog) {
                super.onRightClick(vsaasDialog)
                whenClickedRightButton?.invoke()
            }
        })
    }

}
