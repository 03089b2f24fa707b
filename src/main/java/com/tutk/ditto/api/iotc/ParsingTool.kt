/*
 * Turns command response strings into CommandResponse subtypes and reads single typed fields out
 * of JSON objects, falling back to a default instead of throwing. Both jsonResponse overloads
 * decode with the shared json instance and look up serializers in commandResponseModule. The
 * overload that also takes a content class handles generic response classes itself, then passes
 * the content class to the decoded List or Primitive response; non-generic classes go on to the
 * other overload. Caught decoding failures are logged and rethrown as DittoError.JsonParsing. The
 * safelyGet helpers share one pattern: a null element, a non-object element, a missing key or an
 * unconvertible value gives defaultValue.
 */
package com.tutk.ditto.api.iotc

import com.tutk.ditto.api.commandResponseModule
import com.tutk.ditto.api.iotc.request.toJsonElement
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.api.iotc.response.ListCommandResponse
import com.tutk.ditto.api.iotc.response.PrimitiveCommandResponse
import com.tutk.ditto.api.json
import com.tutk.ditto.core.DittoError
import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.serializer
import timber.log.Timber

object ParsingTool {

    /**
     * CommandResponse itself uses its own serializer; any other class must be registered as a
     * polymorphic subclass of CommandResponse under its qualified name. The ret code is used only
     * in the SDK error, and the result is cast to R without a check.
     */
    @ExperimentalSerializationApi
    @InternalSerializationApi
    fun <R : CommandResponse> jsonResponse(responseClazz: KClass<R>, resp: String, ret: Int): R = try {
        (
                if (responseClazz == CommandResponse::class) json.decodeFromString(CommandResponse.serializer(), resp)
                else {
                    json.decodeFromString(
                        commandResponseModule.getPolymorphic(
                            CommandResponse::class,
                            responseClazz.qualifiedName
                        )
                            ?: throw DittoError.SDK(ret, "Sorry you don't add this class($responseClazz) as Polymorphic in commandResponseModule!"),
                        resp
                    )
                }
                ) as R
    } catch (e: Exception) {
        // The raw response is kept in the rethrown error so the failing payload can be seen by the
        // caller.
        Timber.e("$e", e)
        throw DittoError.JsonParsing("parse err with: $resp")
    }

    @ExperimentalSerializationApi
    @InternalSerializationApi
    fun <R : CommandResponse> jsonResponse(responseClazz: KClass<R>, responseContentClass: KClass<*>, resp: String, ret: Int): R = try {
        // A class with type parameters, such as ListCommandResponse<T>, cannot be decoded
        // polymorphically, so a contextual serializer is built with the content class's serializer
        // as its type argument.
        if (responseClazz.typeParameters.isNotEmpty()) {
            val deserializationStrategy = commandResponseModule.getContextual(responseClazz, listOf(responseContentClass.serializer()))
                ?: throw DittoError.SDK(ret, "Sorry you don't add this class($responseClazz) as Contextual in commandResponseModule!")
            json.decodeFromString(deserializationStrategy, resp).also {
                // Once decoded, the response is given the content class so its value can be typed;
                // other response types are returned as decoded.
                when (it) {
                    is ListCommandResponse<*> -> it.setValue(responseContentClass, responseContentClass.serializer())
                    is PrimitiveCommandResponse<*> -> it.setValue(responseContentClass)
                }
            }
        } else {
            // With no type parameters, responseContentClass is ignored.
            jsonResponse(responseClazz, resp, ret)
        }
    } catch (e: Exception) {
        Timber.e("$e", e)
        throw DittoError.JsonParsing("parse err with: $resp")
    }

    /**
     * A JSON null gives null from contentOrNull and so defaultValue; a number or boolean is
     * returned as its text.
     */
    fun safelyGetString(jsonElement: JsonElement?, keyName: String, defaultValue: String? = "") = with(jsonElement) { try {
        if (this?.jsonObject?.containsKey(keyName) == true) this.jsonObject[keyName]?.jsonPrimitive?.contentOrNull ?: defaultValue else defaultValue
    } catch (e: IllegalArgumentException) {
        defaultValue
    } }

    fun safelyGetBoolean(jsonElement: JsonElement?, keyName: String, defaultValue: Boolean? = false) = with(jsonElement) { try {
        // boolean throws IllegalStateException for content that is not true or false, hence the
        // extra catch.
        if (this?.jsonObject?.containsKey(keyName) == true) this.jsonObject[keyName]?.jsonPrimitive?.boolean ?: defaultValue else defaultValue
    } catch (e: IllegalStateException) {
        defaultValue
    } catch (e: IllegalArgumentException) {
        defaultValue
    } }

    fun safelyGetInt(jsonElement: JsonElement?, keyName: String, defaultValue: Int? = 0) = with(jsonElement) { try {
        // Content such as 3.5 or a value beyond Int range throws NumberFormatException, an
        // IllegalArgumentException, and yields defaultValue.
        if (this?.jsonObject?.containsKey(keyName) == true) this.jsonObject[keyName]?.jsonPrimitive?.int ?: defaultValue else defaultValue
    } catch (e: IllegalArgumentException) {
        defaultValue
    } }

    fun safelyGetIntToBoolean(jsonElement: JsonElement?, keyName: String, defaultValue: Boolean? = false) = with(jsonElement) { try {
        if (this?.jsonObject?.containsKey(keyName) == true) {
            // Only exactly 1 maps to true: 0 or 2 give false, while non-numeric content falls to
            // the catch and returns defaultValue instead.
            val i = this.jsonObject[keyName]?.jsonPrimitive?.int ?: 0
            i == 1
        } else {
            defaultValue
        }
    } catch (e: IllegalArgumentException) {
        defaultValue
    } }

    fun safelyGetFloat(jsonElement: JsonElement?, keyName: String, defaultValue: Float? = 0F) = with(jsonElement) { try {
        if (this?.jsonObject?.containsKey(keyName) == true) this.jsonObject[keyName]?.jsonPrimitive?.float ?: defaultValue else defaultValue
    } catch (e: IllegalArgumentException) {
        defaultValue
    } }

    fun safelyGetLong(jsonElement: JsonElement?, keyName: String, defaultValue: Long? = 0) = with(jsonElement) { try {
        if (this?.jsonObject?.containsKey(keyName) == true) this.jsonObject[keyName]?.jsonPrimitive?.long ?: defaultValue else defaultValue
    } catch (e: IllegalArgumentException) {
        defaultValue
    } }

    fun safelyGetDouble(jsonElement: JsonElement?, keyName: String, defaultValue: Double? = 0.0) = with(jsonElement) { try {
        if (this?.jsonObject?.containsKey(keyName) == true) this.jsonObject[keyName]?.jsonPrimitive?.double ?: defaultValue else defaultValue
    } catch (e: IllegalArgumentException) {
        defaultValue
    } }

    @Suppress("UNCHECKED_CAST")
    fun <R> safelyGetList(jsonElement: JsonElement?, key: String, serializer: KSerializer<R>, defaultValue: MutableList<R>? = mutableListOf()) = with(jsonElement) { try {
        if (this?.jsonObject?.containsKey(key) == true) {
            // A present key whose value is not an array throws IllegalArgumentException from
            // jsonArray, giving the defaultValue.
            this.jsonObject[key]?.jsonArray?.let { json.decodeFromJsonElement(ListSerializer(serializer), it.toJsonElement()) as MutableList<R> } ?: defaultValue
        } else {
            defaultValue
        }
    } catch (e: IllegalArgumentException) {
        // Element decoding errors surface as SerializationException, which is an
        // IllegalArgumentException, so a list with a mismatched element gives defaultValue.
        defaultValue
    } catch (e: ClassCastException) {
        Timber.w(e)
        defaultValue
    } }
}
