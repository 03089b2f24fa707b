/*
 * Defines a Throwable that carries an integer errorCode, defaulting to -1, alongside its message.
 * Companion helpers pull codes and reasons out of JSON bodies that use either a flat err_code key
 * or a nested error object.
 */
package com.tutk.hestia.utils

import org.json.JSONObject

class ErrorUtil(
    message: String?,
    val errorCode: Int = -1
) : Throwable(message) {

    companion object {

        const val KEY_CODE = "code"
        const val KEY_ERROR = "error"
        const val KEY_ERROR_CODE = "err_code"
        const val KEY_REASON = "reason"

        /**
         * A top-level err_code takes precedence and is read as a string. Otherwise error.code is
         * read as an int and stringified, so {"error":{"code":7}} gives "7". With neither key the
         * result is empty. Malformed JSON makes JSONObject throw JSONException.
         */
        fun parseErrorCode(result: String): String {
            val jsonObject = JSONObject(result)
            return if (jsonObject.has(KEY_ERROR_CODE)) {
                jsonObject.getString(KEY_ERROR_CODE)
            } else if (jsonObject.has(KEY_ERROR)) {
                jsonObject.getJSONObject(KEY_ERROR).getInt(KEY_CODE).toString()
            } else {
                ""
            }
        }

        fun parseErrorReason(result: String): String {
            val jsonObject = JSONObject(result)
            // Checks keys in the same order as parseErrorCode, so a top-level err_code value is
            // returned as is before error.reason is consulted.
            return if (jsonObject.has(KEY_ERROR_CODE)) {
                jsonObject.getString(KEY_ERROR_CODE)
            } else if (jsonObject.has(KEY_ERROR)) {
                jsonObject.getJSONObject(KEY_ERROR).getString(KEY_REASON)
            } else {
                ""
            }
        }

        /**
         * {"error": {"code":0, "reason":"xxx"}}
         */
        fun parseHttpExceptionCode(result: String): Int {
            val jsonObject = JSONObject(result)
            // Returns -1 when no error object is present.
            return if (jsonObject.has(KEY_ERROR)) {
                jsonObject.getJSONObject(KEY_ERROR).getInt(KEY_CODE)
            } else {
                -1
            }
        }
    }
}
