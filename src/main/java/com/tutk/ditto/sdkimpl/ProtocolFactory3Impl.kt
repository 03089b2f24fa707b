/*
 * Assembles client-side protocol stacks from four shared components: an automatic tunnel agent, a
 * manual tunnel agent, an IOTC instance and an AV instance. prepareMaterials throws unless Ditto
 * is initialised, then creates all four, sizing the tunnel agents and IOTC for 128 sessions.
 * newInstance wraps chosen subsets of them in a TKProtocolWrapper. recycleMaterials de-initialises
 * all four before the custom teardown hook runs. The fields are private, so subclasses cannot
 * reach them from the hooks, and they are lateinit, so calls made before prepareMaterials fail.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolFactory
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.TKProtocolWrapper

open class ProtocolFactory3Impl: ProtocolFactory {
    private lateinit var iotc3: TKIotc3
    private lateinit var av3: TKAv3
    private lateinit var tunnelAuto: TKTunnelAgentAuto
    private lateinit var tunnelManual: TKTunnelAgentManual

    /**
     * This is the single session ceiling passed to both tunnel agents and the IOTC instance, so
     * all three get the same capacity of 128.
     */
    private val maxIotcSessionCount = 128

    override fun prepareMaterials() {
        if(!Ditto.isInit.value){
            throw DittoError.InitialCoding("Sorry! TKP2PService is not initialization.")
        }
        tunnelAuto = TKTunnelAgentAuto(maxIotcSessionCount)
        tunnelManual = TKTunnelAgentManual(maxIotcSessionCount)
        iotc3 = TKIotc3(maxNum = maxIotcSessionCount)
        av3 = TKAv3()
        customPrepareMaterials()
    }

    override fun recycleMaterials() {
        if(!Ditto.isInit.value){
            throw DittoError.InitialCoding("Sorry! TKP2PService is not initialization.")
        }
        //call deInit
        tunnelAuto.deInit()
        tunnelManual.deInit()
        iotc3.deInit()
        av3.deInit()

        customRecycleMaterials()
    }

    /**
     * Each call builds a new wrapper, but the components inside are the same shared objects every
     * time. IOTC_Tunnel pairs IOTC with the manual tunnel agent, plain Tunnel uses the automatic
     * agent alone, and unlisted types return null.
     */
    override fun newInstance(protocolType: ProtocolType): Protocol? {
        var result: Protocol? = null
        if(protocolType == ProtocolType.IOTC_AV){
            result = TKProtocolWrapper(
                linkedMapOf(
                    ProtocolType.IOTC to iotc3,
                    ProtocolType.AV to av3
                ),
                ProtocolType.IOTC, ProtocolType.AV
            )
        }else if(protocolType == ProtocolType.IOTC){
            result = TKProtocolWrapper(
                linkedMapOf(
                    ProtocolType.IOTC to iotc3
                ),
                ProtocolType.IOTC
            )
        }else if(protocolType == ProtocolType.IOTC_Tunnel){
            result = TKProtocolWrapper(
                linkedMapOf(
                    ProtocolType.IOTC to iotc3,
                    ProtocolType.Tunnel to tunnelManual
                ),
                ProtocolType.IOTC, ProtocolType.Tunnel
            )
        }else if(protocolType == ProtocolType.Tunnel){
            result = TKProtocolWrapper(
                linkedMapOf(
                    ProtocolType.Tunnel to tunnelAuto
                ),
                ProtocolType.Tunnel
            )
        }
        return result
    }

    open fun customPrepareMaterials(){}
    open fun customRecycleMaterials(){}
}
