/*
 * Connects to a Nebula device over Bluetooth LE and implements the Protocol lifecycle of connect,
 * reconnect, disconnect and alive checks. connect opens a GATT client and watches the
 * connection-state shared flow held by ConnectInfo. Once that flow reports connected, it requests
 * an MTU, discovers services and enables notifications on the IO message characteristic. The MTU
 * and discovery results arrive on two channels that are handed to a version-specific callback. The
 * GATT object is stored in ConnectInfo, so reconnect and disconnect act on the client that connect
 * created.
 */
package com.tutk.ditto.sdkimpl

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.NebulaBLEScan
import com.tutk.ditto.core.logProcessAwait
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.IOCommandable
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.utils.timeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

/**
 * The lint warning is suppressed because connect and reconnect call checkPermission at runtime
 * before they make any GATT call.
 */
@Suppress("MissingPermission")
class TKNebulaBLE : Protocol, IOCommandable {

    /**
     * Returns true only for NebulaBLE.
     */
    override fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean {
        return protocolType == ProtocolType.NebulaBLE
    }

    /**
     * Needs appContext and bleDevice in additionalConfig, otherwise it throws RequiredParamNull.
     * It suspends until the first full pass of connect, MTU, discovery and notification setup
     * succeeds or fails.
     */
    override suspend fun connect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logProcessAwait(connectInfo.udid, "BLE connect") {
            val context =
                additionalConfig.appContext ?: throw DittoError.RequiredParamNull("context not found")
            val device =
                additionalConfig.bleDevice ?: throw DittoError.RequiredParamNull("ble device not found")
            checkPermission(context)

            // 1. 準備工作
            val requestMTUChannel = Channel<Int>()
            // Both channels are rendezvous channels and are consumed through consumeAsFlow, which
            // can be collected only once, so each connect call needs its own pair.
            val discoverChannel = Channel<Unit>()

            // The callback receives the same ConnectInfo and channels that the flows below read
            // from.
            val bleCallback = generateBluetoothGattCallback(connectInfo, requestMTUChannel, discoverChannel)

            // 2. 連線Flow：回傳 code
            val connectionFlow =
                connectInfo
                    .bleGattConnectState
                    .asSharedFlow()
                    .onStart {
                        // connectGatt runs in onStart, so nothing connects until first() collects
                        // the chain. autoConnect is true. A null result fails at the !! below.
                        val bleGatt = device.connectGatt(
                            context,
                            true,
                            bleCallback as BluetoothGattCallback,
                            BluetoothDevice.TRANSPORT_AUTO
                        )
                        // Stored so that requestMTU, discoverServices and
                        // turnOnIOMessageNotification can reach the client through
                        // connectInfo.bleGatt.
                        connectInfo.putBleGatt(bleGatt!!)
                    }.onEach {
                        // A DISCONNECTED state at any point during setup aborts the whole chain
                        // with an SDK error carrying the device name.
                        if (it == BluetoothProfile.STATE_DISCONNECTED) {
                            throw DittoError.SDK(it, "BLE disconnected", device.name)
                        }
                    }

            // 3. MTU 請求 Flow
            val requestMTUFlow =
                connectionFlow
                    // 連線完成後才進行的 Flow
                    .filter { it == BluetoothProfile.STATE_CONNECTED }
                    // 4. 加上 Timeout 防呆
                    .timeout(additionalConfig.timeoutMS)
                    // 5. 連線完成後，進行 BLE MTU 需求
                    .flatMapMerge { requestMTU(requestMTUChannel, connectInfo, additionalConfig) }
                    // 6. MTU 完成後，進行 BLE Service 探索
                    .flatMapMerge { discoverServices(discoverChannel, connectInfo, additionalConfig) }
                    // 7. 開啟 IO Message 的訊息 Notification
                    .onEach { turnOnIOMessageNotification(connectInfo) }

            // Returns after the first value passes notification setup, and first() then cancels
            // the upstream flows.
            requestMTUFlow.first()
        }
    }

    private fun generateBluetoothGattCallback(
        connectInfo: ConnectInfo,
        requestMTUChannel: Channel<Int>,
        discoverChannel: Channel<Unit>,
    ): BLEGattCallback {
        // API 33 (TIRAMISU) and above gets the callback written for the newer GATT signatures.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BluetoothGattCallbackAfterT(connectInfo, requestMTUChannel, discoverChannel)
        } else {
            BluetoothGattCallbackBeforeT(connectInfo, requestMTUChannel, discoverChannel)
        }
    }

    private fun requestMTU(
        requestMTUChannel: Channel<Int>,
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    ): Flow<Int> {
        // onStart sends the MTU request, and the first value received on the channel is stored as
        // bleGattMTUSize. The fallback from catch is emitted after onEach, so it does not change
        // bleGattMTUSize.
        return requestMTUChannel
            .consumeAsFlow()
            .onStart { connectInfo.bleGatt?.requestMtu(additionalConfig.requiredMTU) }
            .onEach { connectInfo.bleGattMTUSize = it }
            .timeout(additionalConfig.timeoutMS)
            // MTU 請求失敗不影響通訊流程，改用預設值 23
            .catch { emit(AdditionalConfig.DEFAULT_ATT_MTU_SIZE) }
    }

    private fun discoverServices(
        discoverChannel: Channel<Unit>,
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    ): Flow<Unit> {
        // Emits once the callback posts to discoverChannel. The channel flow never completes on
        // its own, so first() in connect is what ends it.
        return discoverChannel
            .consumeAsFlow()
            .onStart {
                // A false result means the discovery request could not be started. When bleGatt is
                // null, nothing is thrown and the flow only waits for the timeout.
                if (connectInfo.bleGatt?.discoverServices() == false) {
                    // BLE service 探索失敗時拋出錯誤
                    throw DittoError.SDK(-1, "ble discoverServices failed")
                }
            }.timeout(additionalConfig.timeoutMS)
    }

    private suspend fun turnOnIOMessageNotification(connectInfo: ConnectInfo) {
        // 取得 notification setting
        val bleGatt = connectInfo.bleGatt
        val characteristic =
            bleGatt
                ?.getService(NebulaBLEScan.nebulaBLEServiceUUID)
                ?.getCharacteristic(NebulaBLEScan.IOMessageCharacteristicUUID)
                ?: throw DittoError.ResponseNull("Can't not found the required characteristic.")
        // Turns on local delivery of notifications. The remote side still needs its descriptors
        // written below.
        bleGatt.setCharacteristicNotification(characteristic, true)

        for (dp in characteristic.descriptors) {
            // This checks the characteristic's properties, not the descriptor's, so either every
            // descriptor is written or none is.
            if ((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                // On API 33+, writeDescriptor returns a status code. The older boolean call is
                // mapped to GATT_SUCCESS or -1, so both paths log through statusCodeToHumanRead.
                val statusCode =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bleGatt.writeDescriptor(dp, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    } else {
                        dp.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        val isWritten = bleGatt.writeDescriptor(dp)
                        if (isWritten) BluetoothGatt.GATT_SUCCESS else -1
                    }
                logResult(
                    connectInfo.udid,
                    "${NebulaBLEScan.statusCodeToHumanRead(statusCode)} on writeDescriptor"
                )
                // Spaces consecutive descriptor writes by 100 ms.
                delay(100)
            }
        }
    }

    /**
     * Returns early when checkAlive reports IS_ALIVE. With no stored GATT it runs a full connect;
     * otherwise it reuses the existing client.
     */
    override suspend fun reconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        logResult(connectInfo.udid, "start BLE reconnecting...")
        // 1. 如果存活就不重連
        if (checkAlive(connectInfo, additionalConfig) == AliveState.IS_ALIVE) {
            return
        }

        // 2. 檢查權限
        checkPermission(additionalConfig)

        // 3. gatt 還會在的話就重連，否則就重新連線
        if (connectInfo.bleGatt == null) {
            connect(connectInfo, additionalConfig)
        } else {
            // A null client or a false return from connect() both count as failure.
            val isConnected = connectInfo.bleGatt?.connect() ?: false
            if (!isConnected) {
                // Publishes DISCONNECTED so that other collectors of the state flow see the
                // failure before the error is thrown.
                connectInfo.bleGattConnectState.tryEmit(BluetoothProfile.STATE_DISCONNECTED)
                throw DittoError.SDK(0, "BLE disconnected", connectInfo.udid)
            }
            // Waits for one CONNECTED state, bounded by timeoutMS.
            connectInfo
                .bleGattConnectState
                .asSharedFlow()
                .filter { it == BluetoothProfile.STATE_CONNECTED }
                .take(1)
                // 等待狀態直到 connect 成功
                .timeout(additionalConfig.timeoutMS)
                .collect {}
        }
        logResult(connectInfo.udid, "end BLE reconnect is success")
    }

    override suspend fun disconnect(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {
        // With isDeleteWholeGattClient the client is closed and dropped. Otherwise it is only
        // disconnected and kept for a later reconnect.
        logProcessAwait(connectInfo.udid, "BLE disconnect${if (additionalConfig.isDeleteWholeGattClient) " whole" else ""}") {
            if (additionalConfig.isDeleteWholeGattClient) {
                connectInfo.bleGatt?.close()
                // After clearing, a later reconnect finds bleGatt null and performs a full
                // connect.
                connectInfo.clearBleGatt()
            } else {
                // The GATT object stays in ConnectInfo, so reconnect can call its connect().
                connectInfo.bleGatt?.disconnect()
                connectInfo
                    .bleGattConnectState
                    .asSharedFlow()
                    .filter { it == BluetoothProfile.STATE_DISCONNECTED }
                    .take(1)
                    .timeout(additionalConfig.timeoutMS)
                    // 等待狀態直到 disconnect 成功
                    .collect {}
            }
        }
    }

    /**
     * Decided solely by connectInfo.isGATTConnected(), with no round trip to the device.
     */
    override suspend fun checkAlive(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
    ): AliveState = if (connectInfo.isGATTConnected()) AliveState.IS_ALIVE else AliveState.NEED_RECONNECT

    override suspend fun <R> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: IOCtrlCommand<R>,
    ): Flow<R> {
        return flow {}
    }

    override fun deInit() {}

    /**
     * Variant for AdditionalConfig that throws RequiredParamNull when appContext is missing.
     */
    private fun checkPermission(additionalConfig: AdditionalConfig) {
        additionalConfig.appContext?.let {
            checkPermission(it)
        } ?: throw DittoError.RequiredParamNull("context not found")
    }

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), so older devices pass
     * without a check.
     */
    private fun checkPermission(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            throw DittoError.PermissionDenied("", Manifest.permission.BLUETOOTH_CONNECT)
        }
    }
}
