/*
 * Describes a cloud request failure as a Throwable with a string code in errorType and a text in
 * errorMsg, which is also passed up as the Throwable message. Gson maps the JSON keys "code" and
 * "reason" onto these two fields. The companion holds ready-made instances: ErrorCatcher returns
 * the network, timeout, server and token ones, and the rest carry device management server codes,
 * so an error parsed from a response body can be matched on errorType.
 */
package com.tutk.cloud.http

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseErrorException(

    @Expose
    @SerializedName("code")
    val errorType: String,
    @Expose
    @SerializedName("reason")
    val errorMsg: String = "Error massage from call") : Throwable(errorMsg) {
    companion object {
        @JvmField
        val fakeServiceError = BaseErrorException(
            "ExAPP10000",
            "The service is fake, Please see the service documentation for available services."
        )

        @JvmField
        val unimplementedApiError = BaseErrorException(
            "ExAPP10001",
            "The requested API endpoint is not implemented yet."
        )

        @JvmField
        val InternetError = BaseErrorException(
            "ExAPP00002",
            "Internet Error"
        )
        @JvmField
        val ServerNotAcceptable = BaseErrorException(
            "ExAPP00013",
            "Server Not acceptable"
        )
        @JvmField
        val ServerTimeoutError = BaseErrorException(
            "ExAPP00014",
            "Server timeout error"
        )
        @JvmField
        val ServerError = BaseErrorException(
            "ExAPP00006",
            "Server internal error"
        )
        @JvmField
        val TokenError = BaseErrorException(
            "ExAPP00007",
            "Access token is expired"
        )
        /**
         * Shares the code ExAPP00007 with TokenError, so only errorMsg or object identity
         * separates the two.
         */
        @JvmField
        val RefreshTokenError = BaseErrorException(
            "ExAPP00007",
            "refresh token is expired"
        )
        @JvmField
        val GetProfileError = BaseErrorException(
            "2002",
            "get certification profile failed"
        )
        // ---------make error code for dm server error----------//
        @JvmField
        val DeviceAlreadyError = BaseErrorException(
            "-3008",
            "device is already in dm server"
        )
        @JvmField
        val AddShortcutNameAlreadyError = BaseErrorException(
            "-4007",
            "add shortcut name server is already"
        )
        @JvmField
        val AddSceneNameAlreadyError = BaseErrorException(
            "-4013",
            "add scene name server is already"
        )
        @JvmField
        val UpdateShortcutNameAlreadyError = BaseErrorException(
            "-4010",
            "update shortcut name server is already"
        )
        @JvmField
        val UpdateSceneNameAlreadyError = BaseErrorException(
            "-4016",
            "update scene name server is already"
        )
    }
}
