/*
 * Holds an account record read by Gson, mapping JSON keys to fields that default to empty strings,
 * or false for the active flag.
 */
package com.tutk.hestia.main.account.user

import com.google.gson.annotations.SerializedName

class AccountResponse {

    @SerializedName("is_active")
    private var isActive: Boolean = false

    @SerializedName("uid")
    val uid: String = ""

    @SerializedName("email")
    val email: String = ""

    @SerializedName("vendor")
    val vendor: String = ""

    @SerializedName("last_login")
    val lastLogin: String = ""

    /**
     * The JSON key username maps to name and lang maps to language.
     */
    @SerializedName("username")
    val name: String = ""

    @SerializedName("lang")
    val language: String = ""

    /**
     * The flag is a private var, so callers read it only through this function.
     */
    fun isActive() = isActive
}
