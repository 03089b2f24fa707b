package com.tutk.cloud.model

import org.json.JSONObject

/**
 * The ErrorUtils class provides error handling functionality for converting JSON error responses into Kotlin objects.
 * @param code The error code.
 * @param reason The error reason message.
 */
data class ErrorUtils(
    val code: Int = -1,
    val reason: String = ""
) {
    companion object {
        const val HTTPS_SUCCESS = 200
        const val HTTPS_DEVICE_ALREADY_ERROR = -3008
        const val HTTPS_GENERAL_ERROR = -3007
        const val HTTPS_NOT_FOUND_ERROR = -3012

        /**
         * Parses the error body and returns an instance of the ErrorUtils class.
         * @param errorBody The error body string.
         * @return An instance of the ErrorUtils class.
         */
        fun parseError(errorBody: String): ErrorUtils {
            // Throws JSONException when the body is not JSON or lacks an "error" object; callers
            // must handle that, since no fallback ErrorUtils is built.
            val jsonObject = JSONObject(errorBody).getJSONObject("error")
            // Both "code" and "reason" are required here; a missing key throws instead of falling
            // back to the constructor defaults.
            val code = jsonObject.getInt("code")
            val reason = jsonObject.getString("reason")
            return ErrorUtils(code, reason)
        }
    }
}
