/*
 * Contract for a loading dialog that can be shown with an optional message, dismissed, and asked
 * whether it is showing.
 */
package com.tutk.hestia.widget.tk

interface TkLoadingDialog {


     fun show(message: String? = null)
     fun dismiss()
     fun isShowing(): Boolean
}
