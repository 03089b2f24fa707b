/*
 * Adds a device over a local LAN link by running a chain of commands, where each step starts the
 * next from its success handler: connect, read device info for the PIN and ID, bind to get a
 * certificate, set the region, then fetch the device's Wi-Fi list. The UI observes wifiList and
 * then calls setWiFi, which publishes the device ID and certificate through lanSuccess. The
 * pinCode, deviceId and certificate fields are filled in by earlier steps and read by later ones.
 * A failure anywhere in the chain is only logged, and the chain stops there.
 */
package com.tutk.hestia.main.deviceadding.apmode

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tutk.IOTC.NebulaWiFiConfig.NebulaAPEncTypeEnum
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgSSIDListResp
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgUDIDResp
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.nebula.protocol.ioctrl.NebulaIoCmdBind
import com.tutk.hestia.nebula.protocol.ioctrl.NebulaIoCmdGetDeviceInfo
import com.tutk.hestia.nebula.protocol.ioctrl.NebulaIoCmdGetWifiList
import com.tutk.hestia.nebula.protocol.ioctrl.NebulaIoCmdSetRegion
import com.tutk.hestia.nebula.protocol.ioctrl.NebulaIoCmdSetWifi
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.hestia.utils.WiFiManager
import com.tutk.hestia.utils.externelFunctions.toFormatString
import com.tutk.tutkDevice.controllers.LanController
import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.event.types.AddDeviceTrigger
import com.tutk.tutkanalytics.event.types.AddType

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import java.nio.ByteBuffer

import javax.inject.Inject

import timber.log.Timber

@HiltViewModel
class APModeViewModel @Inject constructor(@ApplicationContext val application: Context) :
    BaseViewModel() {

    companion object {
        private const val TAG = "APModeViewModel"
    }

    /**
     * Set by the caller; when true, disableAutoNetwork calls WiFiManager, and when false it does
     * nothing.
     */
    var isQrCodeConnect = false
    private var pinCode = ""
    private var deviceId = ""
    private var certificate = ""

    private val _wifiList = MutableLiveData<Array<NebulaIOCtrlMsgSSIDListResp>>()
    val wifiList: LiveData<Array<NebulaIOCtrlMsgSSIDListResp>> = _wifiList
    val lanSuccess = MutableLiveData<Pair<String, String>>()

    /**
     * A single controller carries every command in the flow; it is released by stopLan, which
     * onCleared also calls.
     */
    private val lan = LanController(8000)

    override fun onCleared() {
        super.onCleared()
        // Auto-network is turned off before the LAN link is torn down, so it also happens when the
        // screen is left mid-flow.
        disableAutoNetwork()
        stopLan()
    }

    /**
     * Entry point of the chain; only a successful connection moves on to getDeviceInfo.
     */
    fun connect(udid: String, password: String) {
        TutkAnalytics.track(AddDeviceTrigger(AddType.ApMode))
        Timber.tag("AddDevice").d("[Lan Mode] Device connecting...")
        disposable.add(
            lan.connect(udid, password)
                .mainSchedulers()
                .subscribe({
                    Timber.tag("AddDevice").d("[Lan Mode] Device connected.")
                    getDeviceInfo()
                }, {
                    Timber.tag("AddDevice").d("[Lan Mode] Device connect failed: $it")
                })
        )
    }

    private fun getDeviceInfo() {
        Timber.tag("AddDevice").d("[Lan Mode] Query device information.")
        disposable.add(
            lan.sendCommand(
                NebulaIoCmdGetDeviceInfo.Request(),
                NebulaIoCmdGetDeviceInfo.responseID
            ).mainSchedulers()
                .subscribe({
                    val byteArray = it.byteArray
                    // Both the PIN and the ID are parsed from the same response bytes, and the ID
                    // is what setWiFi later publishes.
                    pinCode = NebulaIOCtrlMsgUDIDResp(byteArray).pin_code
                    deviceId = NebulaIOCtrlMsgUDIDResp(byteArray).udid
                    Timber.tag("AddDevice")
                        .d("[Lan Mode] Device information --> PINCODE: $pinCode, DeviceId: $deviceId")
                    getCredential()
                }, { Timber.tag("AddDevice").d(it) })
        )
    }

    private fun getCredential() {
        Timber.tag("AddDevice").d("[Lan Mode] Bind to device ( Get device's credential).")
        disposable.add(
            lan.sendCommand(
                NebulaIoCmdBind.Request(),
                NebulaIoCmdBind.responseId
            ).mainSchedulers()
                .subscribe({
                    val buffer = ByteBuffer.wrap(it.byteArray)
                    // The certificate is the whole bind response rendered with toFormatString, and
                    // it is published unchanged by setWiFi.
                    certificate = buffer.array().toFormatString()
                    Timber.tag("AddDevice")
                        .d("[Lan Mode] Device was bind --> Certificate: $certificate")
                    setRegion()
                }, { Timber.tag("AddDevice").d(it) })
        )
    }

    private fun setRegion() {
        val region = FlavorConfig.tutkService.getTutkRegion()
        Timber.tag("AddDevice").d("[Lan Mode] Set region($region) to device...")
        disposable.add(
            lan.sendCommand(
                NebulaIoCmdSetRegion.Request(region),
                NebulaIoCmdSetRegion.responseId
            ).mainSchedulers()
                .subscribe({
                    // The region response body is ignored; success alone moves the flow on to the
                    // Wi-Fi list query.
                    getDeviceWiFiList()
                }, { Timber.tag("AddDevice").d(it) })
        )
    }

    /**
     * Public, so the UI can query the list again after the chain has reached this step once.
     */
    fun getDeviceWiFiList() {
        Timber.tag("AddDevice").d("[Lan Mode] Query device support WIFI list...")
        disposable.add(
            lan.sendCommand(
                NebulaIoCmdGetWifiList.Request(10),
                NebulaIoCmdGetWifiList.responseId
            ).mainSchedulers()
                .subscribe({
                    parseWiFiList(it.byteArray)
                    Timber.tag("AddDevice")
                        .d("[Lan Mode] Got ${wifiList.value?.size} WIFI SSID.")
                }, { Timber.tag("AddDevice").d(it) })
        )
    }

    /**
     * Splits the response into fixed 34-byte records, 33 bytes of SSID plus 1 byte of encryption
     * type; for example, 68 bytes give records at offsets 0 and 34, so the second encryption byte
     * is read at index 67.
     */
    private fun parseWiFiList(data: ByteArray) {
        val list: MutableList<NebulaIOCtrlMsgSSIDListResp> = ArrayList()

        // Each entry: 33-byte SSID followed by a 1-byte encryption type
        var offset = 0
        while (offset < data.size) {
            val bytes = ByteArray(0x21)
            val encTypes = ByteArray(1)

            System.arraycopy(data, offset, bytes, 0, 0x21)
            System.arraycopy(data, offset + 0x21, encTypes, 0, 1)

            list.add(
                NebulaIOCtrlMsgSSIDListResp(
                    bytes.toFormatString(),
                    NebulaAPEncTypeEnum.toEncType(encTypes[0])
                )
            )

            // Runs on every pass, so an entry whose SSID formats to null or empty is dropped right
            // after it is added.
            list.removeAll { it.ssid.isNullOrEmpty() }
            offset += 0x21 + 1
        }

        // distinctBy keeps the first entry for each SSID, and the result is set through value
        // rather than postValue.
        _wifiList.value = list.distinctBy { it.ssid }.toTypedArray()
    }

    /**
     * The 3000 passed to sendCommand is the wait for the Set Wi-Fi reply; any error is logged and
     * then turned into completion.
     */
    fun setWiFi(ssid: String, password: String, encType: Int) {
        Timber.tag("AddDevice").d("[Lan Mode] Set device WIFI to $ssid")

        disposable.add(
            lan.sendCommand(
                NebulaIoCmdSetWifi.Request(
                    ssid,
                    password,
                    NebulaAPEncTypeEnum.toEncType(encType)
                ),
                NebulaIoCmdSetWifi.responseId,
                3000
            ).mainSchedulers()
                .doOnError { Timber.tag("AddDevice").d(it) }
                .onErrorComplete()
                .ignoreElement()
                .subscribe {
                    // Because onErrorComplete swallows errors, this block runs on success and on
                    // failure alike.
                    disableAutoNetwork()
                    // If the earlier steps never ran, deviceId and certificate are still their
                    // initial empty values here.
                    lanSuccess.postValue(Pair(deviceId, certificate))
                }
        )
    }

    fun stopLan() {
        lan.deInit()
    }

    /**
     * Only applies when isQrCodeConnect is true; otherwise the phone's network setting is left as
     * it is.
     */
    private fun disableAutoNetwork() {
        if (isQrCodeConnect) {
            WiFiManager.disableAutoNetwork(application)
        }
    }
}
