/*
 * Wraps a list entry's object with its title, selected state and brightness.
 */
package com.tutk.hestia.main.scene.selectionlist

data class SelectItem<T>(
    var title: String,
    var state: Boolean = false,
    var brightness: Int = 0,
    val itemObject: T
)
