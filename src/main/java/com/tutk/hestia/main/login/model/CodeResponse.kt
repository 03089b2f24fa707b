/*
 * Gson model whose nested data object holds a single code string, empty by default.
 */
package com.tutk.hestia.main.login.model

import com.google.gson.annotations.SerializedName

class CodeResponse {
    @SerializedName("data")
    val data: Code = Code()

    class Code {
        @SerializedName("code")
        val code: String = ""
    }
}
