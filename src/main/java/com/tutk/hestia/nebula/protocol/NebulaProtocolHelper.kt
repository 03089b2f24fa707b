/*
 * Collects the JSON key names shared by Nebula request and response code, so builders and parsers
 * use the same spelling for each field.
 */
package com.tutk.hestia.nebula.protocol

object NebulaProtocolHelper {

    const val KEY_FUNC = "func"

    const val KEY_ARGS = "args"

    const val KEY_DESCRIPTION = "description"
    const val KEY_FUNCTION_SETS = "functionSets"
    const val KEY_UI_PROFILE = "uiProfile"
    const val KEY_NEED_RESOURCE_PACK = "needResourcePack"

    const val KEY_STATUS_CODE = "statusCode"

    const val KEY_UDID = "udid"

    const val KEY_HAUSETOPIA = "hausetopia"
}
