/*
 * Extension functions that send fixed Nebula IO-control requests through the Connector's requestIO
 * and return the reply as a Flow. Each one pairs a request struct with an empty response object of
 * the type it expects. getCredential exists for both the Nebula and the BLE IO service; the other
 * calls each take one service type. Both getCredential versions also store the received credential
 * in the connector's info.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.ioctr.NebulaIOCtrlMsgNebulaBindReq
import com.tutk.ditto.api.iotc.ioctr.NebulaIOCtrlMsgNebulaBindResp
import com.tutk.ditto.api.iotc.ioctr.toIOCtrlStructReq
import com.tutk.ditto.api.iotc.ioctr.NebulaIOCtrlMsgUDIDResp
import com.tutk.ditto.api.iotc.ioctr.NebulaIOCtrlMsgUIDResp
import com.tutk.ditto.sdkimpl.IOControlBLEServiceImpl
import com.tutk.ditto.sdkimpl.IOControlNebulaServiceImpl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/**
 * The UDID request passes through toIOCtrlStructReq, while the bind request in getCredential is
 * passed as is.
 */
fun Connector.getPinCode(nebulaIOService: IOControlNebulaServiceImpl): Flow<NebulaIOCtrlMsgUDIDResp> =
    this@getPinCode.requestIO(
        nebulaIOService,
        NebulaWiFiConfig.NebulaIOCtrlMsgUDIDReq().toIOCtrlStructReq(),
        NebulaIOCtrlMsgUDIDResp()
    )

fun Connector.getCredential(nebulaIOService: IOControlNebulaServiceImpl): Flow<NebulaIOCtrlMsgNebulaBindResp> =
    this@getCredential.requestIO(
        nebulaIOService,
        NebulaIOCtrlMsgNebulaBindReq(),
        NebulaIOCtrlMsgNebulaBindResp()
    ).onEach {
        // This runs only while the returned flow is collected, and each emitted response
        // overwrites the stored credential.
        this@getCredential.info.credential = it.credential
    }

fun Connector.getUDID(nebulaIOService: IOControlBLEServiceImpl): Flow<NebulaIOCtrlMsgUDIDResp> =
    this@getUDID.requestIO(
        nebulaIOService,
        NebulaWiFiConfig.NebulaIOCtrlMsgUDIDReq().toIOCtrlStructReq(),
        NebulaIOCtrlMsgUDIDResp()
    )

fun Connector.getUID(nebulaIOService: IOControlBLEServiceImpl): Flow<NebulaIOCtrlMsgUIDResp> =
    this@getUID.requestIO(
        nebulaIOService,
        NebulaWiFiConfig.NebulaIOCtrlMsgUDIDReq().toIOCtrlStructReq(),
        NebulaIOCtrlMsgUIDResp()
    )

fun Connector.getCredential(nebulaIOService: IOControlBLEServiceImpl): Flow<NebulaIOCtrlMsgNebulaBindResp> =
    this@getCredential.requestIO(
        nebulaIOService,
        NebulaIOCtrlMsgNebulaBindReq(),
        NebulaIOCtrlMsgNebulaBindResp()
    ).onEach {
        this@getCredential.info.credential = it.credential
    }
