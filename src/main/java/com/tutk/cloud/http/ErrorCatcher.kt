/*
 * Turns failures from Retrofit calls into BaseErrorException values. parsing maps unknown-host and
 * socket-timeout errors to fixed instances, passes HttpException to checkError, and returns
 * anything else unchanged. checkError chooses by HTTP status. For statuses with no rule of their
 * own, it reads the error body and builds an exception from its JSON code and reason, accepting
 * either a top-level err_code or an error object.
 */
package com.tutk.cloud.http

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

object ErrorCatcher {
    private const val _tag = "ErrorConsumer"
    private const val _httpErrorCode = 450
    private const val _authErrorCode = 401
    private const val _notFoundCode = 404
    private const val _serverErrorCode = 500
    private const val _notAcceptable = 406
    private const val _badGatewayCode = 502
    private const val _gatewayTimeoutCode = 504
    const val KEY_ERROR = "error"
    const val KEY_CODE = "code"
    const val KEY_REASON = "reason"
    const val KEY_ERROR_CODE = "err_code"

    @Throws(IOException::class, JSONException::class)
    fun parsing(throwable: Throwable): Throwable {
        if (throwable is UnknownHostException) {
            return BaseErrorException.InternetError
        } else if (throwable is SocketTimeoutException) {
            // Server Time out
            return BaseErrorException.ServerTimeoutError
        } else if (throwable is HttpException) {
            val error = checkError(throwable)
            return error ?: throwable
        }
        return throwable
    }

    @Throws(JSONException::class)
    private fun parseErrorCode(result: String): String {
        val jsonObject = JSONObject(result)
        // A top-level err_code takes precedence over an error object; with neither, the result is
        // an empty string. Example: {"error":{"code":-4007}} gives "-4007", the errorType of
        // AddShortcutNameAlreadyError.
        return if (jsonObject.has(KEY_ERROR_CODE)) {
            jsonObject.getString(KEY_ERROR_CODE)
        } else if (jsonObject.has(KEY_ERROR)) {
            jsonObject.getJSONObject(KEY_ERROR).getInt("code").toString()
        } else {
            ""
        }
    }

    @Throws(JSONException::class)
    private fun parseErrorReason(result: String): String {
        val jsonObject = JSONObject(result)
        return if (jsonObject.has(KEY_ERROR_CODE)) {
            jsonObject.getString(KEY_ERROR_CODE)
        } else if (jsonObject.has(KEY_ERROR)) {
            jsonObject.getJSONObject(KEY_ERROR).getString("reason")
        } else {
            ""
        }
    }

    /**
     * Returns -1 when the body has no error object; a body that is not JSON throws JSONException.
     */
    @Throws(JSONException::class)
    fun parseHttpExceptionCode(result: String): Int {
        val jsonObject = JSONObject(result)
        if (jsonObject.has(KEY_ERROR)) {
            return jsonObject.getJSONObject(KEY_ERROR).getInt("code")
        } else {
            return -1
        }
    }

    @Throws(IOException::class, JSONException::class)
    private fun checkError(httpException: HttpException): Throwable? {
        val bodyResponse = httpException.response()
        // Prefers the status from the attached response and falls back to the exception's own
        // code.
        val httpErrorCode = bodyResponse?.code() ?: httpException.code()
        // 406 is tested first because it lies inside the 404..450 range below, which would
        // otherwise map it to a timeout.
        if (httpErrorCode == _notAcceptable) {
            return BaseErrorException.ServerNotAcceptable
        }
        // For example, 404, 409 or 450, and 502, 503 or 504, all become ServerTimeoutError, while
        // 400, 401, 403 and 500 fall through to the when.
        if (httpErrorCode in _notFoundCode.._httpErrorCode ||
            httpErrorCode in _badGatewayCode.._gatewayTimeoutCode
        ) {
            return BaseErrorException.ServerTimeoutError
        }

        return when (httpErrorCode) {
            _serverErrorCode -> {
                return BaseErrorException.ServerError
            }
            _authErrorCode -> {
                return BaseErrorException.TokenError
            }
            else -> {
                val bodyError = bodyResponse?.errorBody()
                if (bodyError != null) {
                    // string() consumes the error body, so it is read once and the same text goes
                    // to both parsers. A malformed body makes them throw JSONException out of
                    // parsing.
                    val errorString = bodyError.string()
                    val errorCode = parseErrorCode(errorString)
                    val errorReason = parseErrorReason(errorString)
                    return BaseErrorException(errorCode, errorReason)
                } else {
                    return httpException
                }
            }
        }
    }
}
