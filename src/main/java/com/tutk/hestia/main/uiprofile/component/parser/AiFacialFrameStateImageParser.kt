/*
 * Extends the state image parser with NAME and VERSION constants and an optional facial
 * recognition function field that is null by default.
 */
package com.tutk.hestia.main.uiprofile.component.parser

class AiFacialFrameStateImageParser : StateImageParser() {
    companion object {
        const val NAME: String = "aiFacialFrameStateImage"
        const val VERSION: String = "2.1"
    }

    val funcGetFacialRecognition: ComponentParser.Function? = null
}
