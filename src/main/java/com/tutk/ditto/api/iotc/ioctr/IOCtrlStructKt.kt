/*
 * Formats an object as data-class-style text by reflection. It walks the object's direct
 * supertypes, collecting private properties from those that are Req or Resp subtypes. It then adds
 * every property of the concrete class, and printNormalProperties reads each value, showing byte
 * arrays only by their length. Any reflection error falls back to the bare class name.
 */
package com.tutk.ditto.api.iotc.ioctr

import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.KVisibility
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.superclasses
import kotlin.reflect.jvm.isAccessible

internal fun Any.printParameterAsDataClass(className: String): String {
    try {
        var propertiesStr = ""
        var haveNoPublicProperties = false
        // superclasses lists only direct supertypes, interfaces included.
        this::class.superclasses
            .forEach { _class ->
                val commaSign = if (haveNoPublicProperties) ", " else ""
                when {
                    // For Req and Resp supertypes, public properties are skipped, so only private
                    // ones are added here.
                    _class.isSubclassOf(IOCtrlStruct.Req::class) || _class.isSubclassOf(IOCtrlStruct.Resp::class) -> {
                        val (hasProperties, propertiesToString) = printNormalProperties(_class, this, true)
                        propertiesStr += commaSign + propertiesToString
                        haveNoPublicProperties = hasProperties
                    }
                    else -> {
                        propertiesStr += commaSign
                        haveNoPublicProperties = false
                    }
                }
            }
        // Properties declared on the concrete class itself, public ones included
        val (hasOwnProperties, ownPropertiesStr) = printNormalProperties(this::class, this, false)
        // When neither part reported any properties, only className is returned, without
        // parentheses.
        val hasAnyProperties = (hasOwnProperties || haveNoPublicProperties)
        return if (hasAnyProperties) {
            val separator = if (ownPropertiesStr.isNotEmpty() && propertiesStr.isNotEmpty()) ", " else ""
            "$className($ownPropertiesStr$separator$propertiesStr)"
        } else className
    } catch (e: Throwable) {
        // Catching Throwable keeps logging from failing when a property cannot be read.
        return className
    }
}

private fun printNormalProperties(
    _class: KClass<*>,
    inputObject: Any,
    skipPublic: Boolean
): Pair<Boolean, String> {
    var propertiesString = ""
    // True whenever the class declares any property, even if all of them are filtered out below.
    val hasProperties = _class.memberProperties.isNotEmpty()

    _class.memberProperties
        .forEachIndexed { index, _property ->
            if (!skipPublic || _property.visibility == KVisibility.PRIVATE) {
                // Needed so private properties can be read without an access error.
                _property.isAccessible = true

                // A 4-byte ByteArray field named b prints as b=4*bytes rather than its contents.
                val value = (_property as KProperty1<Any, *>)
                    .get(inputObject).let {
                        when (it) {
                            is ByteArray -> it.size.toString() + "*bytes"
                            else -> it
                        }
                    }

                propertiesString += _property.name + "=" + value + if (index == _class.memberProperties.size - 1) "" else ", "
            }
        }

    return hasProperties to propertiesString
}
