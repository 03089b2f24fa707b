/*
 * Holds one action row's two display texts plus a hint.
 */
package com.tutk.hestia.main.scene.selectionlist

data class SelectActionItem (
    var primaryText: String,
    var secondaryText: String,
    var hint: String,
)
