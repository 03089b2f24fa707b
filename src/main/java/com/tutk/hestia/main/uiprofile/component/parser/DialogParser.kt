/*
 * Model of a dialog description read from JSON: a type string, icon and text resource keys, and up
 * to four button entries. The type string is mapped to DialogType, and the icon is resolved
 * through a ResourceParser. Each button's FunctionSelector keeps its raw "set" JSON. From it, the
 * selector reads the command name, the whole command as JSON text, or its args map. Each of these
 * is null when the entry is absent or not shaped as expected.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.tutk.hestia.main.uiprofile.ResourceParser

class DialogParser private constructor() {
    private val type: String = ""
    private val icon: String = ""
    val text: String = ""
    val yes: FunctionSelector? = null
    val no: FunctionSelector? = null
    val ok: FunctionSelector? = null
    val cancel: FunctionSelector? = null
    fun getIconDrawable(resourceParser: ResourceParser): Drawable? {
        return resourceParser.getDrawable(icon)
    }

    val dialogType: DialogType
        get() = DialogType.getDialogType(type)

    class FunctionSelector private constructor() {
        // Kept as raw JSON so that the three accessors below can each read it their own way.
        private val set: JsonElement? = null
        val setFunction: String? get() {
            if (set == null) {
                return null
            }
            return try {
                // A non-object set or a missing func throws here and yields null;
                // {"func":"set/power"} gives "set/power".
                set.asJsonObject["func"].asString
            } catch (ignored: Exception) {
                null
            }
        }

        fun getSetCommand(): String? {
            if (set == null) {
                return null
            }
            return try {
                Gson().toJson(set)
            } catch (ignored: Exception) {
                null
            }
        }

        val setArgs: HashMap<String, Any>? get() {
            if (set == null) {
                return null
            }
            return try {
                // A missing or non-object args yields null; numbers come back as Double under
                // Gson's default mapping.
                Gson().fromJson(
                    set.asJsonObject["args"].asJsonObject,
                    object : TypeToken<HashMap<String?, Any?>?>() {}.type
                )
            } catch (ignored: Exception) {
                null
            }
        }
    }
}
