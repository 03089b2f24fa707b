/*
 * Describes a radio group parsed from JSON. A label and item keys are resolved to text through
 * ResourceParser, a values array sits beside them, and the get and set functions are made public.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import com.google.gson.annotations.SerializedName
import com.tutk.hestia.main.uiprofile.ResourceParser

class RadioGroupParser private constructor(): ComponentParser() {
    companion object {
        const val NAME = "radioGroup"
        const val VERSION = "0.6"
    }

    @SerializedName("label")
    private val label: String = ""

    @SerializedName("items")
    private val items = ArrayList<String>().toTypedArray()

    @SerializedName("values")
    val values = ArrayList<Any>().toTypedArray()

    public override val getFunction: Function
        get() = super.getFunction

    public override val setFunction: Function?
        get() = super.setFunction

    private var itemList: Array<String>? = null

    fun getLabel(resourceParser: ResourceParser): String {
        return resourceParser.getString(label)
    }

    @Synchronized
    fun getItems(resourceParser: ResourceParser): Array<String> {
        if (itemList == null) {
            val list = mutableListOf<String>()
            items.forEach { item ->
                list.add(resourceParser.getString(item))
            }
            itemList = list.toTypedArray()
        }
        return itemList!!
    }
}
