/*
 * Closed set of protocol kinds. Single protocols are singleton objects under SingleProtocol, and
 * composite kinds expose the list of single protocols they combine.
 */
package com.tutk.ditto.core.deviceProtocol

sealed class DeviceProtocolType {
    /**
     * Being open, this class can be subclassed anywhere, not just among the objects here.
     */
    open class SingleProtocol : DeviceProtocolType()

    object IOTC : SingleProtocol()

    object AV : SingleProtocol()

    object Tunnel : SingleProtocol()

    object Nebula : SingleProtocol()

    object NebulaLan : SingleProtocol()

    object NebulaDevice : SingleProtocol()

    abstract class CompositeProtocol : DeviceProtocolType() {
        abstract val singleProtocols: List<SingleProtocol>
    }

    object IOTC_AV : CompositeProtocol() {
        /**
         * The getter builds a new list on every access instead of storing one.
         */
        override val singleProtocols: List<SingleProtocol>
            get() = listOf(IOTC, AV)
    }

    object Nebula_Tunnel : CompositeProtocol() {
        override val singleProtocols: List<SingleProtocol>
            get() = listOf(Nebula, Tunnel)
    }

    object Nebula_AV : CompositeProtocol() {
        /**
         * Holds three entries in this order, including IOTC as well as Nebula and AV.
         */
        override val singleProtocols: List<SingleProtocol>
            get() = listOf(Nebula, IOTC, AV)
    }
}
