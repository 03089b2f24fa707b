/*
 * Holds a raw JSON element from a command response and turns it on demand into a typed primitive,
 * or into a value class that wraps one. Callers either pass a typed value to the secondary
 * constructor, which is then returned as is, or deserialize the JSON and call setValue with the
 * target class. setValue records the class and caches the converted result. getValue reads the
 * named key through ParsingTool and falls back to the default for unsupported types or cast
 * failures.
 */
package com.tutk.ditto.api.iotc.response

import com.tutk.ditto.api.iotc.ParsingTool
import kotlinx.serialization.Contextual
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNames
import timber.log.Timber
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class PrimitiveCommandResponse<R : Any>(
    @JsonNames("value")
    @Contextual val content: JsonElement? = null
) : CommandResponse() {

    /**
     * The content stays null, so getValue relies on the cached value set here.
     */
    constructor(value: R) : this(null) { argValue = value }

    @Polymorphic
    private var contentClazz: KClass<R>? = null
    /**
     * Once this is non-null, getValue returns it whatever key or default is passed.
     */
    private var argValue: R? = null

    @Suppress("UNCHECKED_CAST")
    fun setValue(clazz: KClass<*>) {
        // The cast is unchecked; the class must be set before the call below, otherwise getValue
        // returns the default.
        contentClazz = clazz as KClass<R>
        // Caches the value under the default key "value" with a null default.
        argValue = getValue()
    }

    /**
     * Get the value of argument as specific type (instead of JsonElement).
     *
     * @param keyName Key name of the pair in the inner JsonObject content
     * @param defValue Default value if parsing fails
     * @return Value of the argument; otherwise defValue.
     */
    fun getValue(keyName: String = "value", defValue: R? = null): R? {
        return try {
            argValue?.let { return@getValue argValue }
            // For a value class, the classifier of its primary constructor's first parameter is
            // used, so a value class wrapping an Int is parsed as Int.
            val valueType = contentClazz?.let {
                if (it.isValue) {
                    return@let it.primaryConstructor?.parameters?.first()?.type?.classifier
                }
                return@let contentClazz
            } ?: run {
                return@getValue defValue
            }
            val tempVal = valueType.let {
                when (valueType) {
                    Boolean::class -> ParsingTool.safelyGetBoolean(
                        content, keyName, defValue as? Boolean
                    )
                    String::class -> ParsingTool.safelyGetString(
                        content, keyName, defValue as? String
                    )
                    Int::class -> ParsingTool.safelyGetInt(
                        content, keyName, defValue as? Int
                    )
                    Float::class -> ParsingTool.safelyGetFloat(
                        content, keyName, defValue as? Float
                    )
                    Long::class -> ParsingTool.safelyGetLong(
                        content, keyName, defValue as? Long
                    )
                    Double::class -> ParsingTool.safelyGetDouble(
                        content, keyName, defValue as? Double
                    )
                    else -> defValue
                }
            }
            // A value class is rebuilt by calling its primary constructor with the parsed
            // primitive.
            if (contentClazz?.isValue == true && tempVal != null) {
                return@getValue contentClazz?.let { it.primaryConstructor }?.call(tempVal)
            } else if (tempVal != null) {
                return@getValue tempVal as R?
            } else {
                return@getValue null
            }
        } catch (ex: ClassCastException) {
            Timber.w(ex)
            return defValue
        }
    }
}
