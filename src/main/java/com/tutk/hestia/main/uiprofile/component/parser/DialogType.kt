/*
 * Maps the dialog type strings used in JSON to button layouts; toString returns the JSON string,
 * and getDialogType matches it exactly, with case counting.
 */
package com.tutk.hestia.main.uiprofile.component.parser

enum class DialogType(private val value: String) {
    YesNo("yesNo"), YesNoCancel("yesNoCancel"), Ok("ok"), OkCancel("okCancel");

    override fun toString(): String {
        return value
    }

    companion object {
        fun getDialogType(type: String): DialogType {
            for (dialogType in values()) {
                if (dialogType.toString() == type) {
                    return dialogType
                }
            }
            // Any unmatched string, including an empty one, becomes Ok.
            return Ok
        }
    }
}
