package com.tutk.ditto.api.iotc.ioctr

/**
 * A request that sends nothing: used to wait for a message the device sends on its own, and to
 * tell received device requests from answers to the app's own requests.
 */
class EmptyIOCtrlRequest : IOCtrlStruct.Req {
    /**
     * Id 0 with an empty body. size must stay equal to the array length, here 0.
     */
    override val id: Int get() = 0
    override fun toByteArray(): ByteArray = ByteArray(0)
    override fun size(): Int = 0
}
