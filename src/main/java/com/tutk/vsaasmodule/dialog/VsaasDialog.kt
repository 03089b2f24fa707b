/*
 * Builds modal dialogs on one Dialog subclass: a loading box with an appendable message log,
 * confirm boxes with one or two buttons, and a text-entry box that hands back what was typed. Each
 * show method first sets its layout. It then centres the window with a transparent background and
 * the dialog animation, and blocks back-key and outside-touch cancelling. Next it fills views by
 * id and calls show(), returning this for chaining. Button taps dismiss the dialog and then call
 * the stored listener, which is read at tap time, so setOnClick works before or after show.
 */
package com.tutk.vsaasmodule.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.util.VsaasDensityUtils
import com.tutk.vsaasmodule.widget.VsaasButton
import com.tutk.vsaasmodule.widget.VsaasEditText
import com.tutk.vsaasmodule.widget.VsaasImageView
import com.tutk.vsaasmodule.widget.VsaasTextView

class VsaasDialog(context: Context): Dialog(context, R.style.Vsaas_Theme_Dialog) {

    /**
     * Null means button taps only dismiss the dialog; nothing else is notified.
     */
    private var listener: OnClickListener? = null

    /**
     * Shared by the confirm and edit dialogs; showLoading repeats the same window and cancel
     * settings inline. Because the dialog cannot be cancelled, only a button tap or a dismiss()
     * call from code closes it.
     */
    private fun initWindow() {
        window?.run {
            attributes?.gravity = Gravity.CENTER
            setWindowAnimations(R.style.VsaasDialogAnim)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * The message view is touched only when contentString is non-null; otherwise it keeps whatever
     * visibility the loading layout gives it.
     */
    fun showLoading(contentString: String?): VsaasDialog {
        setContentView(R.layout.vsaas_dialog_loading)

        contentString?.let {
            // Throws if the loading layout has no tv_message view.
            findViewById<VsaasTextView>(R.id.tv_message)!!.run {
                text = it
                visibility = View.VISIBLE
            }
        }

        window?.run {
            attributes?.gravity = Gravity.CENTER
            setWindowAnimations(R.style.VsaasDialogAnim)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        show()

        return this
    }

    /**
     * Meant to follow showLoading; the safe call makes it a no-op when no tv_message view exists.
     * Each call appends one line of the form "* message" followed by a newline.
     */
    fun addLoadingMessage(message: String) {
        findViewById<VsaasTextView>(R.id.tv_message)?.run {
            // The first call on a hidden message view makes it visible and fixes it to a 100 by
            // 100 dp box that scrolls. Later calls skip this because the view is already visible.
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE

                val params = layoutParams
                params.width = VsaasDensityUtils.dp2px(100f).toInt()
                params.height = VsaasDensityUtils.dp2px(100f).toInt()
                // Reassigning layoutParams makes the view pick up the new size.
                layoutParams = params

                movementMethod = ScrollingMovementMethod.getInstance()
            }
            append("* ")
            append(message)
            append("\n")

            // Keep the newest line in view once the text outgrows the box
            val totalTextHeight: Int = lineCount * findViewById<VsaasTextView>(R.id.tv_message)!!.lineHeight
            if (totalTextHeight > findViewById<VsaasTextView>(R.id.tv_message)!!.height) {
                findViewById<VsaasTextView>(R.id.tv_message)!!.scrollTo(0, totalTextHeight - findViewById<VsaasTextView>(R.id.tv_message)!!.height)
            }
        }

    }

    /**
     * No title variant: tv_title is left as the layout sets it, and both side buttons are shown.
     */
    fun showOkCancelDialog(
        contentStringId: Int,
        leftButtonStringId: Int,
        rightButtonStringId: Int,
    ): VsaasDialog {
        setContentView(R.layout.vsaas_dialog_ok_cancle)
        initWindow()

        findViewById<VsaasTextView>(R.id.tv_content)!!.run {
            text = context.getString(contentStringId)
        }

        findViewById<VsaasButton>(R.id.btn_left)!!.run {
            text = context.getString(leftButtonStringId)
            visibility = View.VISIBLE

            // Dismiss runs first, then the listener receives the already dismissed dialog as its
            // argument.
            setOnClickListener {
                dismiss()
                listener?.onLeftClick(this@VsaasDialog)
            }
        }

        findViewById<VsaasButton>(R.id.btn_right)!!.run {
            visibility = View.VISIBLE
            text = context.getString(rightButtonStringId)
            setOnClickListener {
                dismiss()
                listener?.onRightClick(this@VsaasDialog)
            }
        }
        show()
        return this
    }

    /**
     * Same as the untitled variant, but also fills and shows tv_title.
     */
    fun showOkCancelDialog(
        titleStringId: Int,
        contentStringId: Int,
        leftButtonStringId: Int,
        rightButtonStringId: Int,
    ): VsaasDialog {
        setContentView(R.layout.vsaas_dialog_ok_cancle)
        initWindow()

        findViewById<VsaasTextView>(R.id.tv_content)!!.run {
            text = context.getString(contentStringId)
        }

        findViewById<VsaasTextView>(R.id.tv_title)!!.run {
            text = context.getString(titleStringId)
            visibility = View.VISIBLE
        }

        findViewById<VsaasButton>(R.id.btn_left)!!.run {
            text = context.getString(leftButtonStringId)
            visibility = View.VISIBLE

            setOnClickListener {
                dismiss()
                listener?.onLeftClick(this@VsaasDialog)
            }
        }

        findViewById<VsaasButton>(R.id.btn_right)!!.run {
            visibility = View.VISIBLE
            text = context.getString(rightButtonStringId)
            setOnClickListener {
                dismiss()
                listener?.onRightClick(this@VsaasDialog)
            }
        }
        show()
        return this
    }

    /**
     * contentStringId is a ready String, not a resource id, and is set on tv_content directly.
     * Only btn_single is made visible; the side buttons keep their layout state.
     */
    fun showSingleDialog(
        titleStringId: Int,
        contentStringId: String,
        singleButtonStringId: Int
    ): VsaasDialog {
        setContentView(R.layout.vsaas_dialog_ok_cancle)
        initWindow()

        findViewById<VsaasTextView>(R.id.tv_content)!!.text = contentStringId

        findViewById<VsaasTextView>(R.id.tv_title)!!.run {
            text = context.getString(titleStringId)
            visibility = View.VISIBLE
        }

        findViewById<VsaasButton>(R.id.btn_single)!!.run {
            visibility = View.VISIBLE
            text = context.getString(singleButtonStringId)
            setOnClickListener {
                dismiss()
                listener?.onSingleClick(this@VsaasDialog)
            }
        }

        show()

        return this
    }

    /**
     * Resource-id variant without a title; only the single button is shown and wired.
     */
    fun showSingleDialog(
        contentStringId: Int,
        singleButtonStringId: Int
    ): VsaasDialog {
        setContentView(R.layout.vsaas_dialog_ok_cancle)
        initWindow()

        findViewById<VsaasTextView>(R.id.tv_content)!!.run {
            text = context.getString(contentStringId)
        }

        findViewById<VsaasButton>(R.id.btn_single)!!.run {
            visibility = View.VISIBLE
            text = context.getString(singleButtonStringId)
            setOnClickListener {
                dismiss()
                listener?.onSingleClick(this@VsaasDialog)
            }
        }

        show()

        return this
    }

    /**
     * Each button is shown and wired only when its string id is non-null, so any mix of left,
     * right and single can appear. With all three null, no button is made visible here, and the
     * dialog closes only through dismiss() from code. A null hintString keeps the layout's hint.
     */
    fun showEditDialog(contentStringId: Int,
                       leftButtonStringId: Int? = null,
                       rightButtonStringId: Int? = null,
                       singleButtonStringId: Int? = null,
                       hintString: String? = null): VsaasDialog{
        setContentView(R.layout.vsaas_dialog_edit)
        initWindow()

        findViewById<VsaasTextView>(R.id.tv_content)!!.run {
            text = context.getString(contentStringId)
        }

        hintString?.let {
            findViewById<VsaasEditText>(R.id.tv_edit)!!.run {
                hint = it
            }
        }

        leftButtonStringId?.let {
            findViewById<VsaasButton>(R.id.btn_left)!!.run {
                visibility = View.VISIBLE
                text = context.getString(it)
            }

            findViewById<VsaasButton>(R.id.btn_left)!!.run {
                setOnClickListener {
                    dismiss()
                    // The field text is read when the button is tapped, so the listener gets the
                    // current contents, an empty string if nothing was typed.
                    listener?.onEditLeftClick(this@VsaasDialog, this@VsaasDialog.findViewById<VsaasEditText>(R.id.tv_edit)!!.text.toString())
                }
            }
        }

        rightButtonStringId?.let {
            findViewById<VsaasButton>(R.id.btn_right)!!.run {
                visibility = View.VISIBLE
                text = context.getString(it)
            }

            findViewById<VsaasButton>(R.id.btn_right)!!.run {
                setOnClickListener {
                    dismiss()
                    listener?.onEditRightClick(this@VsaasDialog, this@VsaasDialog.findViewById<VsaasEditText>(R.id.tv_edit)!!.text.toString())
                }
            }
        }

        singleButtonStringId?.let {
            findViewById<VsaasButton>(R.id.btn_single)!!.run {
                visibility = View.VISIBLE
                text = context.getString(it)
            }

            findViewById<VsaasButton>(R.id.btn_single)!!.run {
                setOnClickListener {
                    dismiss()
                    listener?.onEditSingleClick(this@VsaasDialog, this@VsaasDialog.findViewById<VsaasEditText>(R.id.tv_edit)!!.text.toString())
                }
            }
        }

        show()

        return this
    }

    /**
     * Looks up the image view in the layout set by the last show method; a null id or a layout
     * without that view leaves everything unchanged.
     */
    fun setImage(imageId: Int?): VsaasDialog {
        imageId?.let {
            findViewById<VsaasImageView>(R.id.image)?.setImageResource(it)
        }
        return this
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    fun setOnClick(onClickListener: OnClickListener?): VsaasDialog {
        listener = onClickListener
        return this
    }

    /**
     * Every method has an empty default body, so callers override only what they need. Plain
     * confirm buttons call onLeftClick, onRightClick or onSingleClick, while the edit dialog calls
     * the onEdit variants with the field text.
     */
    interface OnClickListener {
        fun onLeftClick(vsaasDialog: VsaasDialog) {}
        fun onRightClick(vsaasDialog: VsaasDialog) {}
        fun onSingleClick(vsaasDialog: VsaasDialog) {}
        fun onEditLeftClick(vsaasDialog: VsaasDialog, text: String) {}
        fun onEditRightClick(vsaasDialog: VsaasDialog, text: String) {}
        fun onEditSingleClick(vsaasDialog: VsaasDialog, text: String) {}
    }
}
