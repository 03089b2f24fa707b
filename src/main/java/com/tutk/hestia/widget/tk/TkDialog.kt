/*
 * One Dialog object that is turned into a blank mask, a loading view with an optional message, a
 * message dialog with one or two buttons, or a text-entry dialog, depending on which create method
 * is called. All three view bindings are inflated up front, and each create method picks one as
 * the content view, applies the shared window setup and returns the dialog so the caller can chain
 * calls and then show it. Every button click dismisses the dialog first and then calls the
 * listener stored by setOnClick. That listener is read when the click happens, so it can be set
 * before or after create. The edit callbacks also receive the text typed into the input field.
 */
package com.tutk.hestia.widget.tk

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.VsaasDialogEditBinding
import com.tutk.hausetopia.android.databinding.VsaasDialogLoadingBinding
import com.tutk.hausetopia.android.databinding.VsaasDialogOkCancleBinding

class TkDialog(context: Context) : Dialog(context, R.style.Theme_Dialog), TkMessageDialog, TkLoadingDialog{
    /**
     * This icon starts out in the type image of both the message layout and the edit layout;
     * setTypeImage replaces it only in the message layout.
     */
    private val defaultIcon = AppCompatResources.getDrawable(context, R.drawable.ic_dialog_warning)
    private var listener: OnClickListener? = null
    private val bindingVsaas: VsaasDialogLoadingBinding = VsaasDialogLoadingBinding.inflate(layoutInflater)
    private val bindingVsaasOkCancel: VsaasDialogOkCancleBinding = VsaasDialogOkCancleBinding.inflate(layoutInflater)
    private val bindingEdit: VsaasDialogEditBinding = VsaasDialogEditBinding.inflate(layoutInflater)
    /**
     * Centers the window, clears its background so that only the layout's own shape shows, and
     * blocks back presses and outside touches. After this the dialog closes only through its
     * buttons or the cancel icon.
     */
    private fun initWindow() {
        window?.run {
            attributes?.apply {
                gravity = Gravity.CENTER
            }
            setWindowAnimations(R.style.VsaasDialogAnim)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Every callback has an empty default, so callers override only the ones for the layout they
     * built. Each callback runs after the dialog has been dismissed.
     */
    open class OnClickListener {
        open fun onSingleClick(vsaasDialog: TkMessageDialog){}
        open fun onLeftClick(vsaasDialog: TkMessageDialog){}
        open fun onRightClick(vsaasDialog: TkMessageDialog){}
        open fun onEditLeftClick(vsaasDialog: TkMessageDialog, text: String){}
        open fun onEditRightClick(vsaasDialog: TkMessageDialog, text: String){}
        open fun onEditSingleClick(vsaasDialog: TkMessageDialog, text: String){}
        open fun onCanceled(vsaasDialog: TkMessageDialog){}
    }

    /**
     * A null message sets the view to GONE, and any other string, even an empty one, makes it
     * visible. This writes to the loading binding whichever layout is current, so it changes what
     * the user sees only after createLoading.
     */
    override fun show(message: String?){
        bindingVsaas.tvMessage.text = message
        bindingVsaas.tvMessage.visibility = if (message == null)  View.GONE else View.VISIBLE
        show()
    }

    fun createMask(): TkLoadingDialog {
        // A bare View with a transparent window gives an invisible dialog that still covers the
        // screen behind it.
        setContentView(View(context))
        initWindow()
        return this
    }

    fun createLoading(contentString: String?): TkLoadingDialog {
        setContentView(bindingVsaas.root)
        // With a null string, the message view keeps whatever text and visibility it already had.
        contentString?.let {
            bindingVsaas.tvMessage.text = it
            bindingVsaas.tvMessage.visibility = View.VISIBLE
        }
        initWindow()
        return this
    }

    /**
     * A null buttonLabel2 selects single-button mode. Otherwise buttonLabel1 and buttonLabel2 go
     * to the left and right buttons.
     */
    private fun createDialog(
        title: String?,
        content: String,
        buttonLabel1: String,
        buttonLabel2: String?,
        showCancel: Boolean,
    ): TkMessageDialog {
        initWindow()
        setContentView(bindingVsaasOkCancel.root)
        bindingVsaasOkCancel.layoutBg.apply {
            // The existing params object is changed in place and assigned back so the view lays
            // out again. Wrap-content sizing with the minimums below lets short text keep the
            // default box while longer text makes it grow.
            layoutParams = layoutParams.also {
                it.width = LinearLayout.LayoutParams.WRAP_CONTENT
                it.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            minHeight = context.resources.getDimension(R.dimen.vsaas_dialog_default_height).toInt()
            minWidth = context.resources.getDimension(R.dimen.vsaas_dialog_default_width).toInt()
        }
        bindingVsaasOkCancel.tvContent.text = content
        bindingVsaasOkCancel.typeImage.setImageDrawable(defaultIcon)
        // The icon's visibility is reset on every call, but its click handler is attached only
        // when showCancel is true.
        bindingVsaasOkCancel.cancel.visibility = if (showCancel) View.VISIBLE else View.GONE
        // The title is configured without a click action, so no listener is attached. A null title
        // leaves the title view as it was inflated.
        title?.let {
            bindingVsaasOkCancel.tvTitle.configureView(this, it)
        }

        // For example, create2ButtonsDialog(t, c, "No", "Yes") shows btnLeft labeled "No" and
        // btnRight labeled "Yes", while btnSingle keeps its inflated visibility.
        if (buttonLabel2 == null) {
            bindingVsaasOkCancel.btnSingle.configureView(this, buttonLabel1) { listener?.onSingleClick(this) }
        } else {
            bindingVsaasOkCancel.btnLeft.configureView(this, buttonLabel1) { listener?.onLeftClick(this) }
            bindingVsaasOkCancel.btnRight.configureView(this, buttonLabel2) { listener?.onRightClick(this) }
        }

        if(showCancel){
            bindingVsaasOkCancel.cancel.setOnClickListener {
                // The dialog is dismissed before the callback runs, the same order the buttons
                // use.
                this.dismiss()
                listener?.onCanceled(this)
            }
        }

        return this
    }

    private fun TextView.configureView(dialog: TkDialog, text: String, onClick: (() -> Unit)? = null) {
        visibility = View.VISIBLE
        this.text = text
        onClick?.let { function ->
            setOnClickListener {
                dialog.dismiss()
                function.invoke()
            }
        }
    }

    /**
     * Returns the concrete TkDialog so that TkDialog-only calls such as setOnClick can follow in
     * the same chain.
     */
    fun create1ButtonDialog(
        dialogTitle: String?,
        dialogContent: String,
        buttonLabel: String,
        showCancelIcon: Boolean
    ): TkDialog {
        createDialog(dialogTitle, dialogContent, buttonLabel, null, showCancelIcon)
        return this
    }

    fun create2ButtonsDialog(
        dialogTitle: String?,
        dialogContent: String,
        leftButtonLabel: String,
        rightButtonLabel: String,
        showCancelIcon: Boolean = false
    ): TkDialog {
        createDialog(dialogTitle, dialogContent, leftButtonLabel, rightButtonLabel, showCancelIcon)
        return this
    }

    /**
     * When background is null, the content image keeps its existing background.
     */
    class ImageInfo(val image: Drawable) {
        var background: Drawable? = null
    }

    /**
     * The same rule applies as in the message dialog: a null rightButtonLabel gives a single
     * button. The cancel button shown by canCancel only dismisses the dialog and does not call
     * onCanceled.
     */
    fun createEditDialog(
        dialogContent: String,
        leftButtonLabel: String,
        rightButtonLabel: String? = null,
        hint: String? = null,
        contentImage: ImageInfo? = null,
        canCancel : Boolean = false
    ): TkDialog {
        initWindow()
        setContentView(bindingEdit.root)
        bindingEdit.layoutBg.apply {
            // The edit layout's params object is resized in place and also handed to the ok/cancel layout.
            bindingVsaasOkCancel.layoutBg.layoutParams = layoutParams.also {
                it.width = context.resources.getDimension(R.dimen.vsaas_dialog_default_width).toInt()
                it.height = context.resources.getDimension(R.dimen.vsaas_dialog_default_height).toInt()
            }
        }
        bindingEdit.tvContent.text = dialogContent
        bindingEdit.typeImage.setImageDrawable(defaultIcon)
        if (canCancel){
            // The button is looked up through the dialog's content view, and the !! throws if the
            // edit layout has no btn_cancel.
            findViewById<TkImageButton>(R.id.btn_cancel)!!.apply{
                visibility = View.VISIBLE
                setOnClickListener { dismiss() }
            }
        }
        contentImage?.let {
            bindingEdit.imageFrameLayout.visibility = View.VISIBLE
            bindingEdit.contentImage.setImageDrawable(it.image)
            if (it.background != null) bindingEdit.contentImage.background = it.background
        }
        hint?.let { bindingEdit.tvEdit.hint = it }

        if (rightButtonLabel == null) {
            bindingEdit.btnSingle.configureEditButton(this, leftButtonLabel) {
                // The field's text is read when the button is clicked, so it holds whatever the
                // user typed.
                listener?.onEditSingleClick(this, bindingEdit.tvEdit.text.toString())
            }
        } else {
            bindingEdit.btnLeft.configureEditButton(this, leftButtonLabel){
                listener?.onEditLeftClick(this, bindingEdit.tvEdit.text.toString())
            }
            bindingEdit.btnRight.configureEditButton(this, rightButtonLabel){
                listener?.onEditRightClick(this, bindingEdit.tvEdit.text.toString())
            }
        }

        return this
    }

    private fun TkButton.configureEditButton(dialog: TkDialog, text: String, onClick: () -> Unit) {
        visibility = View.VISIBLE
        this.text = text
        setOnClickListener {
            dialog.dismiss()
            onClick()
        }
    }

    /**
     * Changes only the message layout's icon. The edit dialog keeps defaultIcon.
     */
    override fun setTypeImage(drawable: Drawable): TkMessageDialog {
        bindingVsaasOkCancel.typeImage.setImageDrawable(drawable)
        return this
    }

    /**
     * Passing null clears the listener, after which buttons only dismiss the dialog.
     */
    fun setOnClick(onClickListener: OnClickListener?): TkMessageDialog {
        listener = onClickListener
        return this
    }

}
