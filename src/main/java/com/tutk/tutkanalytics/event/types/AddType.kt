/*
 * Ways a device can be added; kotlinx encodes each under its SerialName, not its constant name.
 */
package com.tutk.tutkanalytics.event.types

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AddType {
    @SerialName("apmode") ApMode,
    @SerialName("ble") Bluetooth,
    @SerialName("ethernet") Ethernet,
    @SerialName("mobile") Mobile,
    @SerialName("iris") Iris,
    /**
     * AddTypeSerializer passes this constant to SafeNonNullSerializer.
     */
    @SerialName("") Null
}
