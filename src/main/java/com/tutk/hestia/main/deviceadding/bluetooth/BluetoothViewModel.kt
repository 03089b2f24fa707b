/*
 * Drives Bluetooth onboarding of a device through a chain of requests and responses over a
 * BluetoothController. Each response that arrives in onData sends the next request, so the order
 * is fixed: UDID, then bind (or secret id as a fallback), then region, then the SSID list. The
 * parsed SSID list is published through wifiList, and the UI then calls setWiFi. The set-Wi-Fi
 * response publishes the device id and certificate through bluetoothSuccess. The listener and the
 * request methods share pinCode, deviceId, certificate and lastCommandId.
 */
package com.tutk.hestia.main.deviceadding.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.tutk.IOTC.NebulaAPIs
import com.tutk.IOTC.NebulaClientInfo
import com.tutk.IOTC.NebulaWiFiConfig.NebulaAPEncTypeEnum.toEncType
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgNebulaSecretIdReq
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgSSIDListReq
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgSSIDListResp
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgSetWifiReq
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgUDIDReq
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgUDIDResp
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlType.*
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.nebula.protocol.ioctrl.NebulaIoCmdSetRegion
import com.tutk.hestia.utils.externelFunctions.toFormatString
import com.tutk.tutkDevice.controllers.BluetoothController
import com.tutk.tutkDevice.controllers.OnLanStatesListener
import com.tutk.tutkDevice.utils.IOBuffer
import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.event.types.AddDeviceTrigger
import com.tutk.tutkanalytics.event.types.AddType
import dagger.hilt.android.qualifiers.ApplicationContext
import timber.log.Timber
import java.nio.ByteBuffer
import javax.inject.Inject

class BluetoothViewModel @Inject constructor(
    @ApplicationContext val application: Context
) : BaseViewModel() {
    companion object {
        private const val TAG = "BluetoothViewModel"
    }

    /**
     * Created in init with a listener whose callbacks run the onboarding sequence, and
     * disconnected in onCleared.
     */
    private val ble: BluetoothController

    var pinCode: String = ""
    var certificate: String = ""
    var deviceId: String = ""

    /**
     * Holds the request code of the most recent command that set it, starting at -1. It is read
     * only when the device answers with IOCTRL_NOT_SUPPORT_MSG, to tell whether the bind request
     * was the one refused; getUdidInfo does not update it.
     */
    var lastCommandId: Int = -1

    /**
     * SSID list from the last IOCTRL_SSIDLIST_RESP, with empty SSIDs removed and duplicate names
     * collapsed.
     */
    var wifiList = MutableLiveData<ArrayList<NebulaIOCtrlMsgSSIDListResp>>()

    /**
     * Posted with (deviceId, certificate) once the device acknowledges setWiFi; the certificate is
     * empty if the secret id conversion returned an error.
     */
    var bluetoothSuccess = MutableLiveData<Pair<String, String>>()

    init {
        ble = BluetoothController(
            application.applicationContext,
            object : OnLanStatesListener {
                override fun onConnecting() {
                    Timber.tag("AddDevice").d("[BLE Mode] Device connecting...")
                }

                // Connecting only opens the link, and the first request of the sequence is sent
                // from here.
                override fun onConnected() {
                    Timber.tag("AddDevice").d("[BLE Mode] Device connected.")
                    getUdidInfo()
                }

                override fun onConnectFailed(onError: Int) {
                    Timber.tag("AddDevice").d("[BLE Mode] Device connect failed: $onError")
                }

                override fun onBleSearched(devices: HashSet<BluetoothDevice>) {
                }

                override fun onFailed(error: Int) {

                }

                override fun onData(ioBuffer: IOBuffer) {
                    // Messages without a payload are dropped before dispatch on the message type.
                    if (ioBuffer.data == null) return
                    when (ioBuffer.type) {
                        IOCTRL_NOT_SUPPORT_MSG.value -> {
                            // A refusal right after getCredential means the device lacks the bind
                            // command, so the secret id route is tried instead. Any other refusal
                            // is only logged, and the sequence stops there.
                            if (lastCommandId == IOCTRL_NEBULA_BIND_REQ.value) {
                                Timber.tag("AddDevice")
                                    .d("[BLE Mode] Not support \"get secret id\" function.")
                                getSecretId()
                            } else {
                                Timber.tag("AddDevice")
                                    .d("[BLE Mode] Not support this function.")
                            }
                        }
                        IOCTRL_UDID_RESP.value -> {
                            val byteBuffer = ByteBuffer.wrap(ioBuffer.data)
                            // Pin code and udid both come from the same payload bytes.
                            // getCredential is sent only after both are stored, because the secret
                            // id fallback needs deviceId.
                            pinCode =
                                NebulaIOCtrlMsgUDIDResp(byteBuffer.array()).pin_code
                            deviceId = NebulaIOCtrlMsgUDIDResp(byteBuffer.array()).udid
                            Timber.tag("AddDevice")
                                .d("[BLE Mode] Device information --> PINCODE: $pinCode, DeviceId: $deviceId")
                            getCredential()
                        }
                        IOCTRL_NEBULA_BIND_RESP.value -> {
                            val byteBuffer = ByteBuffer.wrap(ioBuffer.data)
                            // The whole payload, rendered with toFormatString, becomes the
                            // certificate that bluetoothSuccess later reports.
                            certificate = byteBuffer.array().toFormatString()
                            Timber.tag("AddDevice")
                                .d("[BLE Mode] Device was bind --> Certificate: $certificate")
                            setRegion()
                        }
                        IOCTRL_NEBULA_SECRET_ID_RESP.value -> {
                            val byteBuffer = ByteBuffer.wrap(ioBuffer.data)
                            val secretId = byteBuffer.array().toFormatString()
                            Timber.tag("AddDevice")
                                .d("[BLE Mode] Got device's secret id --> $secretId")
                            // Turns the secret id into a certificate using the udid from the
                            // earlier UDID response, then rejoins the bind path at setRegion.
                            certificate = getCredentialFromSecretId(deviceId, secretId)
                            setRegion()
                        }
                        IOCTRL_SSIDLIST_RESP.value -> {
                            parseWiFiList(ioBuffer.data)
                            Timber.tag("AddDevice").d("[BLE Mode] Got ${wifiList.value?.size} WIFI SSID.")
                        }
                        IOCTRL_SETWIFI_RESP.value -> {
                            // Last step: reports the id and certificate gathered earlier in the
                            // sequence.
                            bluetoothSuccess.postValue(Pair(deviceId, certificate))
                        }
                        IOCTRL_SETREGION_RESP.value -> {
                            // The Wi-Fi list is requested only after the device has accepted the
                            // region.
                            getDeviceWiFiList()
                        }
                    }
                }

            },
            30 * 1000
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Closes the Bluetooth link when the ViewModel is discarded.
        ble.disconnect()
    }

    /**
     * Records an analytics event for a Bluetooth add, then connects; the rest of the flow starts
     * from onConnected.
     */
    fun connect(device: BluetoothDevice) {
        Timber.tag("AddDevice").d("Connect to device (Use ble mode)...")
        TutkAnalytics.track(AddDeviceTrigger(AddType.Bluetooth))
        ble.connect(application.applicationContext, device)
    }

    fun getUdidInfo() {
        val id = IOCTRL_UDID_REQ.value
        val packet = NebulaIOCtrlMsgUDIDReq().toByteArray()
        Timber.tag("AddDevice").d("[BLE Mode] Query device information...")
        ble.sendCommand(id, packet!!)
    }

    fun getSecretId() {
        lastCommandId = IOCTRL_NEBULA_SECRET_ID_REQ.value
        val id = IOCTRL_NEBULA_SECRET_ID_REQ.value
        val packet = NebulaIOCtrlMsgNebulaSecretIdReq().toByteArray()
        Timber.tag("AddDevice").d("[BLE Mode] Get device secret id...")
        ble.sendCommand(id, packet!!)
    }

    fun getDeviceWiFiList() {
        lastCommandId = IOCTRL_SSIDLIST_REQ.value
        val id = IOCTRL_SSIDLIST_REQ.value
        val packet = NebulaIOCtrlMsgSSIDListReq(10).toByteArray()
        Timber.tag("AddDevice").d("[BLE Mode] Query device support WIFI list...")
        ble.sendCommand(id, packet!!)
    }

    /**
     * Called by the UI after a network is picked from wifiList; encType is mapped through
     * toEncType before the request is built.
     */
    fun setWiFi(ssid: String, password: String, encType: Int) {
        Timber.tag("AddDevice").d("[BLE Mode] Set device WIFI to $ssid ...")
        lastCommandId = IOCTRL_SETWIFI_REQ.value
        val id = IOCTRL_SETWIFI_REQ.value
        val packet = NebulaIOCtrlMsgSetWifiReq(
            ssid,
            password,
            toEncType(encType)
        ).toByteArray()
        ble.sendCommand(id, packet!!)
    }

    fun getCredential() {
        lastCommandId = IOCTRL_NEBULA_BIND_REQ.value
        val id = IOCTRL_NEBULA_BIND_REQ.value
        // The bind request carries four zero bytes rather than a built message object.
        val packet = byteArrayOf(0, 0, 0, 0)
        Timber.tag("AddDevice").d("[BLE Mode] Bind to device ( Get device's credential).")
        ble.sendCommand(id, packet)
    }

    fun setRegion() {
        lastCommandId = IOCTRL_SETREGION_REQ.value
        val id = IOCTRL_SETREGION_REQ.value
        // The region comes from the build's FlavorConfig, so every device set up with this build
        // gets the same region.
        val req = NebulaIoCmdSetRegion.Request(FlavorConfig.tutkService.tutkRegion)
        val packet = req.toByteArray()
        Timber.tag("AddDevice")
            .d("[BLE Mode] Set region(${FlavorConfig.tutkService.tutkRegion}) to device...")
        ble.sendCommand(id, packet)
    }

    // Each entry is a 33-byte SSID followed by a 1-byte encryption type.
    fun parseWiFiList(data: ByteArray) {
        val resp = ArrayList<NebulaIOCtrlMsgSSIDListResp>()
        var i = 0
        // Reads whole 34-byte records only. For example, 70 bytes yield records at offsets 0 and
        // 34, and the last 2 bytes are ignored.
        while (i + 34 <= data.size) {
            val ssid = ByteArray(33)
            val encType = ByteArray(1)
            System.arraycopy(data, i, ssid, 0, 33)
            System.arraycopy(data, i + 33, encType, 0, 1)
            i += 34
            val item = NebulaIOCtrlMsgSSIDListResp(ssid.toFormatString(), toEncType(encType[0]))
            Timber.tag("ViewModel").d("[BluetoothViewModel] WIFI encode type: ${encType[0]}")
            resp.add(item)

            // Entries whose SSID is null or empty are filtered out. This pass runs after each
            // record, so resp never holds such an entry between iterations.
            val removeItem = ArrayList<NebulaIOCtrlMsgSSIDListResp>()
            for (it in resp) {
                if (it.ssid.isNullOrEmpty()) {
                    removeItem.add(it)
                }
            }
            resp.removeAll(removeItem)
        }

        // Keeps the first entry for each SSID. If two records share a name but have different
        // encryption types, only the earlier one's type survives.
        val set: HashSet<String> = HashSet()
        val result: MutableList<NebulaIOCtrlMsgSSIDListResp> = ArrayList()
        for (r in resp) {
            if (set.add(r.ssid)) {
                result.add(r)
            }
        }
        wifiList.value = ArrayList(result)
    }

    /**
     * Builds a Nebula client from fixed identity and psk values plus the secret id and udid, then
     * returns its string form. A negative return code from Nebula_Client_New_From_Struct yields an
     * empty string instead.
     */
    private fun getCredentialFromSecretId(udid: String, secretId: String): String {
        val clientInfo = NebulaClientInfo()
        clientInfo.identity = "admin"
        clientInfo.psk = "admin"
        clientInfo.secret_id = secretId
        clientInfo.public_udid = udid
        Timber.tag("AddDevice")
            .d("[BLE][secretIdToCredential] Nebula_Client_New_From_Struct...")
        // One-element out-array whose first slot is what Nebula_Client_To_String receives.
        val secret = LongArray(1)
        val ret = NebulaAPIs.Nebula_Client_New_From_Struct(clientInfo, secret)
        Timber.tag("AddDevice")
            .d("[BLE][secretIdToCredential] Nebula_Client_New_From_Struct ret: $ret")
        if (ret < 0) return ""
        return NebulaAPIs.Nebula_Client_To_String(secret[0])
    }

}
