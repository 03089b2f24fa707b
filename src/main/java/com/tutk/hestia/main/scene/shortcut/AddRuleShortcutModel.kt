/*
 * Holds a shortcut rule's name and its list of Actions as a Gson-mapped object; decodeToElement
 * parses JSON into it and toString writes it back out using the same serialized field names.
 */
package com.tutk.hestia.main.scene.shortcut

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.scene.model.scene.Actions

class AddRuleShortcutModel {
    @SerializedName("name")
    var name = ""

    @SerializedName("actions")
    var actions = arrayListOf<Actions>()

    companion object {
        fun decodeToElement(content: String): AddRuleShortcutModel {
            return Gson().fromJson(content, AddRuleShortcutModel::class.java)
        }
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }

}
