/*
 * Model for a dice view component that adds an arrangement, four corner items and a raw item array
 * to the base component fields. The arrangement string is matched against RD_ArrangementType.
 * getHeight converts the inherited height from density-independent units to pixels using the
 * screen density.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import android.content.Context
import com.google.gson.JsonElement
import kotlin.math.roundToInt

class DiceViewParser private constructor() : ComponentParser() {
    companion object {
        const val NAME = "diceView"
        const val VERSION = "2.0"
    }

    private val rdArrangement: String? = null
    val arrangement: RD_ArrangementType?
        get() = RD_ArrangementType.getType(if (rdArrangement == null) "" else rdArrangement)
    val topLeft: Item? = null
    val topRight: Item? = null
    val bottomLeft: Item? = null
    val bottomRight: Item? = null
    /**
     * Starts as an empty array, so an omitted "items" key leaves it empty.
     */
    val items: Array<JsonElement> = ArrayList<JsonElement>().toTypedArray<JsonElement>()
    fun getHeight(context: Context): Int {
        // A missing or negative height returns -1. Height 50 at density 2.0 gives 100 pixels, and
        // 33 at density 1.5 gives 49.5, which rounds to 50.
        val height: Int = height ?: return -1
        if (height < 0) {
            return -1
        }
        val density: Float = context.resources.displayMetrics.density
        return (height * density).roundToInt()
    }

    class Item private constructor() {
        /**
         * Raw JSON for one corner, left unparsed by this class.
         */
        val item: JsonElement? = null
    }

    enum class RD_ArrangementType(private val value: String) {
        Center("center");

        override fun toString(): String {
            return value
        }

        companion object {
            fun getType(arrangement: String): RD_ArrangementType? {
                val list: Array<RD_ArrangementType> = values()
                var i = 0
                val length: Int = list.size
                // Linear search over the values comparing the JSON string exactly; no match
                // returns null.
                while (i < length) {
                    val type: RD_ArrangementType = list[i]
                    if (type.toString() == arrangement) {
                        return type
                    }
                    i++
                }
                return null
            }
        }
    }
}
