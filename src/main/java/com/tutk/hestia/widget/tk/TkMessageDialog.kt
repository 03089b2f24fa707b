/*
 * Contract for a message dialog with show, dismiss and a visibility query, plus a type-image
 * setter that returns the dialog for chaining.
 */
package com.tutk.hestia.widget.tk

import android.graphics.drawable.Drawable

interface TkMessageDialog {

    fun show()
    fun dismiss()
    fun isShowing(): Boolean
    fun setTypeImage(image: Drawable): TkMessageDialog
}
