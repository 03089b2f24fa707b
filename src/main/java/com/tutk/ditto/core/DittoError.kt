package com.tutk.ditto.core

/**
 * The private constructor plus the sealed modifier restrict errors to the subclasses below, so a
 * when over DittoError can be exhaustive.
 */
sealed class DittoError private constructor(
    val errorCode: Int,
    val msg: String,
    val udid: String
) : Exception(msg) {

    /**
     * The device id prefix is omitted when udid is empty, e.g. "SDK: -20, timeout" versus "abc:
     * SDK: -20, timeout".
     */
    override fun toString() =
        "${if (udid.isNotEmpty()) "$udid: " else ""}${this::class.simpleName}: $errorCode, $msg"

    //sdk error, transfer from sdk, error ret, the block for handling the error
    class SDK(errorRet: Int, msg: String, udid: String = "", private val errorHandle: () -> Unit = {}) :
        DittoError(errorRet, msg, udid)

    //json parsing failed
    class JsonParsing(msg: String, udid: String = "") :
        DittoError(-1000002, msg, udid)

    //initial decoder failed
    class InitialCoding(msg: String, udid: String = "") :
        DittoError(-1000003, msg, udid)

    //some param cannot be null
    class RequiredParamNull(msg: String, udid: String = "") :
        DittoError(-1000004, msg, udid)

    //response should not be null
    class ResponseNull(msg: String, udid: String = "") :
        DittoError(-1000005, msg, udid)

    //Illegal param value
    class IllegalArgument(msg: String, udid: String = "") :
        DittoError(-1000006, msg, udid)

    //some error want to re-action
    class RetryAction(msg: String, udid: String = "") :
        DittoError(-1000007, msg, udid)

    //missing value maybe null on timed out
    class EmissionTimeout(udid: String = "") : DittoError(-1000008, "Timed out waiting for emission", udid)

    //permission is denied
    class PermissionDenied(udid: String = "", vararg permission: String) :
        DittoError(-1000009, "Required permission: ${permission.joinToString()}", udid)

    //too frequent denied
    class FrequentDenied(msg: String = "action", udid: String = "") :
        DittoError(-1000010, "The $msg is too frequent.", udid)

    //bad requests, received error code from call read response
    class BadRequest(statusCode: Int, msg: String, udid: String = "") :
        DittoError(statusCode, msg, udid)
}
