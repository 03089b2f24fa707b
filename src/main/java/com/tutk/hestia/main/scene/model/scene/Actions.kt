/*
 * Builds an action sent to the server: a device udid and hint, a service defaulting to tellus, and
 * a payload with the command and credential details.
 */
package com.tutk.hestia.main.scene.model.scene

import com.google.gson.annotations.SerializedName
import com.tutk.ditto.model.UDID
import com.tutk.tutkDevice.utils.getPublicKey

class Actions() {
    @SerializedName("hint")
    var hint = ""

    @SerializedName("udid")
    var udid = ""

    @SerializedName("service")
    var service = "tellus"

    @SerializedName("payload")
    private var _payload: Payload? = Payload()

    // Gson may leave the backing field null, so fall back to an empty payload
    var payload: Payload
        get()  = _payload ?:Payload()
        set(value) {_payload = value}

    /**
     * The top-level udid takes the UDID's savingKey, while payload.udid takes its public key, so
     * the two come from different properties.
     */
    constructor(udid: UDID, hint: String, credential: String, resourceHint: String) : this() {
        this.hint = hint
        this.udid = udid.savingKey
        payload.udid = udid.getPublicKey()
        payload.credential = credential
        payload.resourceHint = resourceHint
    }


}
