/*
 * Classifies protocols as a closed set of singleton objects. The support method answers whether a
 * given single protocol falls within a type's scope. A single protocol matches only itself by
 * default, while a composite matches whatever any of its members matches. Because the argument is
 * always a SingleProtocol, a composite can be asked about its parts but never about another
 * composite.
 */
package com.tutk.ditto.core.protocol

sealed class ProtocolType {
    abstract class CompositeProtocol : ProtocolType() {
        override fun support(protocolType: SingleProtocol): Boolean {
            // Composite support asks each member, so Nebula_IOTCRental_AV supports
            // IOTC just as IOTCRental alone does.
            return singleProtocols.any { it.support(protocolType) }
        }

        /**
         * Returns a newly built list on every read, and its order has no effect on support, since
         * any member matching is enough.
         */
        abstract val singleProtocols: List<SingleProtocol>
    }

    open class SingleProtocol : ProtocolType()

    object IOTC: SingleProtocol()
    object IOTCRental: SingleProtocol() {
        /**
         * Widens identity matching: IOTCRental.support(IOTC) is true, while
         * IOTC.support(IOTCRental) stays false because IOTC uses plain identity.
         */
        override fun support(protocolType: SingleProtocol): Boolean =
            super.support(protocolType) || protocolType == IOTC
    }
    object AV: SingleProtocol()
    object Tunnel: SingleProtocol()
    object Socket: SingleProtocol()
    object Nebula: SingleProtocol()
    object NebulaBLE: SingleProtocol()
    object NebulaLan: SingleProtocol()

    object IOTC_AV: CompositeProtocol() {
        override val singleProtocols: List<SingleProtocol> get() = listOf(IOTC, AV)
    }
    object IOTC_Tunnel: CompositeProtocol() {
        override val singleProtocols: List<SingleProtocol> get() = listOf(IOTC, Tunnel)
    }
    object Nebula_AV: CompositeProtocol() {
        /**
         * Lists IOTC although the name does not mention it, so Nebula_AV.support(IOTC) returns
         * true.
         */
        override val singleProtocols: List<SingleProtocol> get() = listOf(Nebula, IOTC, AV)
    }
    object Nebula_Tunnel: CompositeProtocol() {
        override val singleProtocols: List<SingleProtocol> get() = listOf(Nebula, Tunnel)
    }
    object Nebula_IOTC_Tunnel: CompositeProtocol() {
        override val singleProtocols: List<SingleProtocol> get() = listOf(Nebula, IOTC, Tunnel)
    }
    object Nebula_Tunnel_Socket: CompositeProtocol() {
        override val singleProtocols: List<SingleProtocol> get() = listOf(Nebula, Tunnel, Socket)
    }
    /**
     * Matches IOTC through IOTCRental, so support(IOTC), support(IOTCRental), support(Nebula) and
     * support(AV) all return true here.
     */
    object Nebula_IOTCRental_AV: CompositeProtocol() {
        override val singleProtocols: List<SingleProtocol> get() = listOf(Nebula, IOTCRental, AV)
    }
    object Nebula_IOTCRental_Tunnel: CompositeProtocol() {
        override val singleProtocols: List<SingleProtocol> get() = listOf(Nebula, IOTCRental, Tunnel)
    }

    /**
     * Checks if the specified protocol type is within this protocol's scope.
     */
    open fun support(protocolType: SingleProtocol): Boolean = this == protocolType
}
