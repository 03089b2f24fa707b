/*
 * Gson model for a list of shortcuts; the view holder matches each shortcut's name against known
 * shortcut types to pick its label and icons.
 */
package com.tutk.hestia.main.scene.list.shortcut

import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.scene.model.scene.Actions

class RuleShortcutList {

    /**
     * Stays null unless Gson fills it from the result field.
     */
    var result: ArrayList<ShortcutInfo>? = null
        private set

    class ShortcutInfo {
        @SerializedName("pk")
        var pk: String = ""

        @SerializedName("enabled")
        var enable: Boolean = true

        @SerializedName("name")
        var name: String = ""

        @SerializedName("actions")
        var actions: ArrayList<Actions> = ArrayList()
    }
}
