/*
 * Assembles Nebula-generation protocol stacks from nine shared components, mapping each supported
 * ProtocolType to a TKProtocolWrapper over an ordered subset of them. prepareMaterials throws
 * unless Ditto is initialised, creates every component and then calls customPrepareMaterials.
 * recycleMaterials de-initialises them all and then calls customRecycleMaterials. The fields are
 * protected lateinit, so subclasses can use them from the hooks. Any newInstance or
 * recycleMaterials call made before prepareMaterials fails on an uninitialised property.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolFactory
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.TKProtocolWrapper
import com.tutk.ditto.core.protocol.TKSocket

open class ProtocolFactory4Impl: ProtocolFactory {
    protected lateinit var nebulaTunnel: TKNebulaTunnelAgentAuto
    protected lateinit var tunnelManual: TKTunnelAgentManual
    protected lateinit var nebula: TKNebula
    protected lateinit var iotc: TKIotc4
    protected lateinit var iotcRental: TKIotcRental
    protected lateinit var av: TKAv
    protected lateinit var nebulaLan: TKNebulaLan
    protected lateinit var nebulaBLE: TKNebulaBLE
    protected lateinit var socket: TKSocket

    /**
     * This session ceiling goes to both tunnel agents, the IOTC instance and the rental component,
     * so all four share a capacity of 128.
     */
    private val maxIotcSessionCount = 128

    override fun prepareMaterials() {
        if(!Ditto.isInit.value){
            throw DittoError.InitialCoding("Sorry! TKP2PService is not initialization.")
        }

        nebulaTunnel = TKNebulaTunnelAgentAuto(maxIotcSessionCount)
        tunnelManual = TKTunnelAgentManual(maxIotcSessionCount)
        nebula = TKNebula()
        iotc = TKIotc4(maxNum = maxIotcSessionCount)
        // The rental component takes the IOTC instance as rentalV2, so iotc must be created before
        // it. recycleMaterials mirrors this by shutting iotcRental down before iotc.
        iotcRental = TKIotcRental(maxNum = maxIotcSessionCount, rentalV2 = iotc)
        av = TKAv()
        nebulaLan = TKNebulaLan()
        nebulaBLE = TKNebulaBLE()
        socket = TKSocket()

        // This runs after every built-in component exists, so an override can read or reassign
        // them through the protected fields.
        customPrepareMaterials()
    }

    override fun recycleMaterials() {
        if(!Ditto.isInit.value){
            throw DittoError.InitialCoding("Sorry! TKP2PService is not initialization.")
        }
        //call deInit
        nebulaTunnel.deInit()
        tunnelManual.deInit()
        nebula.deInit()
        iotcRental.deInit()
        iotc.deInit()
        av.deInit()
        nebulaLan.deInit()
        nebulaBLE.deInit()
        socket.deInit()

        // This runs only after every built-in deInit has returned. If any of them throws, the hook
        // is not reached.
        customRecycleMaterials()
    }

    /**
     * A new wrapper is built on each call while the components inside are shared, so two stacks of
     * any type use the same nebula, iotc and other objects. Types without a branch, such as IOTC
     * alone, return null.
     */
    override fun newInstance(protocolType: ProtocolType): Protocol? {
        return when (protocolType) {
            ProtocolType.NebulaLan -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.NebulaLan to nebulaLan
                    ),
                    ProtocolType.NebulaLan
                )

            }

            ProtocolType.Nebula -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.Nebula to nebula
                    ),
                    ProtocolType.Nebula
                )

            }

            ProtocolType.Nebula_AV -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.Nebula to nebula,
                        ProtocolType.IOTC to iotc,
                        ProtocolType.AV to av
                    ),
                    ProtocolType.Nebula, ProtocolType.IOTC, ProtocolType.AV
                )

            }

            ProtocolType.NebulaBLE -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.NebulaBLE to nebulaBLE
                    ),
                    ProtocolType.NebulaBLE
                )

            }

            ProtocolType.Nebula_IOTC_Tunnel -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.Nebula to nebula,
                        ProtocolType.IOTC to iotc,
                        ProtocolType.Tunnel to tunnelManual
                    ),
                    ProtocolType.Nebula, ProtocolType.IOTC, ProtocolType.Tunnel
                )

            }

            // Nebula_Tunnel uses the automatic nebulaTunnel agent. Nebula_IOTC_Tunnel and
            // Nebula_IOTCRental_Tunnel instead pair the manual tunnelManual agent with an IOTC
            // layer.
            ProtocolType.Nebula_Tunnel -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.Nebula to nebula,
                        ProtocolType.Tunnel to nebulaTunnel
                    ),
                    ProtocolType.Nebula, ProtocolType.Tunnel
                )

            }

            // The socket is placed in the map under Socket, while only Nebula and Tunnel are
            // passed as the type list.
            ProtocolType.Nebula_Tunnel_Socket -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.Nebula to nebula,
                        ProtocolType.Tunnel to nebulaTunnel,
                        ProtocolType.Socket to socket
                    ),
                    ProtocolType.Nebula, ProtocolType.Tunnel
                )

            }

            // This has the same layout as Nebula_AV, except that iotcRental fills the middle slot,
            // keyed as IOTCRental.
            ProtocolType.Nebula_IOTCRental_AV -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.Nebula to nebula,
                        ProtocolType.IOTCRental to iotcRental,
                        ProtocolType.AV to av
                    ),
                    ProtocolType.Nebula, ProtocolType.IOTCRental, ProtocolType.AV
                )

            }

            ProtocolType.Nebula_IOTCRental_Tunnel -> {
                TKProtocolWrapper(
                    linkedMapOf(
                        ProtocolType.Nebula to nebula,
                        ProtocolType.IOTCRental to iotcRental,
                        ProtocolType.Tunnel to tunnelManual
                    ),
                    ProtocolType.Nebula, ProtocolType.IOTCRental, ProtocolType.Tunnel
                )

            }

            else -> null
        }
    }

    open fun customPrepareMaterials(){}
    open fun customRecycleMaterials(){}
}
