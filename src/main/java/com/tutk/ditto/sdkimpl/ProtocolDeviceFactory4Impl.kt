/*
 * Builds device-side protocol objects from one shared set of Nebula, IOTC and AV devices.
 * prepareMaterials throws unless Ditto reports it is initialised, creates the three devices and
 * then runs customPrepareMaterials. newInstance hands the devices out, and recycleMaterials
 * de-initialises the Nebula device before running customRecycleMaterials. The fields are lateinit,
 * so both newInstance and recycleMaterials need prepareMaterials to have run first, or they fail
 * on an uninitialised property.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.deviceProtocol.DeviceProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolFactory
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType
import com.tutk.ditto.core.deviceProtocol.TKDeviceProtocolWrapper

open class ProtocolDeviceFactory4Impl: DeviceProtocolFactory {
    private lateinit var nebula: TKNebulaDevice
    private lateinit var iotc: TKDeviceIotc
    private lateinit var av: TKDeviceAv

    override fun prepareMaterials() {
        if(!Ditto.isInit.value){
            throw DittoError.InitialCoding("Sorry! TKP2PService is not initialization.")
        }
        nebula = TKNebulaDevice()
        iotc = TKDeviceIotc()
        av = TKDeviceAv()

        customPrepareMaterials()
    }

    override fun recycleMaterials() {
        if(!Ditto.isInit.value){
            throw DittoError.InitialCoding("Sorry! TKP2PService is not initialization.")
        }
        //Nebula device call deInit
        nebula.deInit()

        customRecycleMaterials()
    }

    override fun newInstance(protocolType: DeviceProtocolType): DeviceProtocol? {
        var result: DeviceProtocol? = null
        if(protocolType == DeviceProtocolType.Nebula){
            // Nebula returns the shared device itself, so every caller gets the same object.
            // Nebula_AV builds a new wrapper on each call around the same three shared devices.
            // Any other type yields null.
            result = nebula
        }else if(protocolType == DeviceProtocolType.Nebula_AV){
            result = TKDeviceProtocolWrapper(
                linkedMapOf(
                    DeviceProtocolType.Nebula to nebula,
                    DeviceProtocolType.IOTC to iotc,
                    DeviceProtocolType.AV to av
                ),
                DeviceProtocolType.Nebula,
                DeviceProtocolType.IOTC,
                DeviceProtocolType.AV
            )
        }
        return result
    }

    open fun customPrepareMaterials(){}
    open fun customRecycleMaterials(){}
}
