/*
 * Wraps the binding server host and builds its HTTPS address.
 */
package com.tutk.cloud.vsaas.event.model

import com.google.gson.annotations.SerializedName

data class BindingServer(
    @SerializedName("get_binding_server")
    private val bindingServer: String = ""
){
    fun bindingServerDomain() = "https://$bindingServer"
}
