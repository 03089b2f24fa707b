/*
 * Base model for a UI profile component, filled from JSON with Gson, that works out which device
 * commands read and write the component's value. parse turns a JSON string into this class or a
 * subclass and falls back to a default instance when parsing fails. getFunction and setFunction
 * prefer the explicit "get" and "set" objects from the JSON. Otherwise they derive a command name
 * from propertyId, using it unchanged for app functions and prefixing "get/" or "set/" for
 * everything else. Function.toCommandRequest then turns the chosen command and its JSON args into
 * a Nebula CommandRequest.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.hestia.nebula.protocol.AppFunction

open class ComponentParser protected constructor() {
    companion object {
        fun parse(classProfile: String): ComponentParser {
            return try {
                // The !! turns a null result, which Gson gives for empty input, into an exception,
                // so empty and malformed text both end up at the default instance below.
                Gson().fromJson<ComponentParser>(classProfile, ComponentParser::class.java)!!
            } catch (e: Exception) {
                ComponentParser()
            }
        }

        fun <T> parse(content: String, clazz: Class<T>): T {
            return try {
                Gson().fromJson(content, clazz)!!
            } catch (e: Exception) {
                // The fallback builds a fresh instance by reflection, which needs a no-argument
                // constructor of clazz reachable from here; any exception it raises goes to the
                // caller.
                clazz.newInstance()
            }
        }
    }

    val name: String = "value"
    val propertyId: String = ""
    val height: Int? = null
    /**
     * When true, setFunction yields null, so the component gets no write command.
     */
    private val readOnly: Boolean = false

    @SerializedName("class")
    val clazz: String? = null

    @SerializedName("get")
    private val getFunc: Function? = null

    @SerializedName("set")
    private val setFunc: Function? = null

    protected open val getFunction: Function get() {
        // The interval comes from the explicit get object even when its func is empty, so a "get"
        // entry holding only refreshInterval still sets the interval of the derived command; it is
        // 0 when absent.
        val interval: Int = getFunc?.refreshInterval ?: 0
        // For example, propertyId "power" with no get func gives Function("get/power", interval),
        // while an id that AppFunction recognises is used unchanged.
        return if (getFunc?.func?.isNotEmpty() == true) {
            getFunc
        } else if (propertyId.isNotEmpty()) {
            if (AppFunction.isAppFunction(propertyId)) Function(
                propertyId,
                interval
            ) else Function("get/$propertyId", interval)
        } else {
            // With neither source present, an empty command name is returned instead of null, so
            // callers always receive a Function.
            Function("")
        }
    }

    protected open val setFunction: Function? get() {
        if (readOnly) {
            return null
        }
        // Unlike getFunction, an explicit set object is returned even if its func is empty, and a
        // derived set command carries no refresh interval.
        return if (setFunc == null) {
            if (propertyId.isNotEmpty()) {
                if (AppFunction.isAppFunction(propertyId)) Function(propertyId) else Function("set/$propertyId")
            } else null
        } else {
            setFunc
        }
    }

    /**
     * Command descriptor read from the "get" and "set" JSON objects: a command name, an optional
     * refresh interval, an optional dialog and optional JSON arguments.
     */
    open class Function(
        val func: String = "",
        val refreshInterval: Int? = null,
        val dialog: DialogParser? = null,
        val args: JsonObject? = null
    ) {
        override fun toString(): String {
            val gson = Gson()
            return gson.toJson(this)
        }

        fun toCommandRequest(): CommandRequest {
            val hashMap: HashMap<String, Any> = if (args == null) {
                HashMap()
            } else {
                // Under Gson's default Object mapping, JSON numbers become Double, so {"level":3}
                // yields level=3.0 in the map.
                Gson().fromJson<HashMap<String, Any>>(args, object : TypeToken<HashMap<String?, Any?>?>() {}.type)!!
            }
            // The protocol is always Nebula, and missing args become an empty map instead of null.
            return CommandRequest(ProtocolType.Nebula, func, hashMap)
        }
    }
}
