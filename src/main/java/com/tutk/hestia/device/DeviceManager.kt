/*
 * Wraps a cloud DeviceInfo record and a DM access token, and exposes device properties whose
 * getters and setters mostly read and write that record. Its single DeviceConnection is built in
 * init. Setting deviceProfile refreshes the type, vendor, model and the common streaming protocol.
 * Setting uiProfile refreshes the specified protocol and channel. The connection reads
 * streamingProtocol back through lambdas, so later profile changes reach it without rebuilding it.
 * Every companion factory ends in initFromCloudDevice, which pushes state 11 into the new
 * connection.
 */
package com.tutk.hestia.device

import com.tutk.cloud.model.DeviceInfo
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.core.NebulaAbortFlag
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.model.UDID
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.api.http.responses.FirmwareInformationResponse
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.main.deviceadding.AddDeviceRequestParameter
import com.tutk.hestia.main.meida.StreamingProtocol
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.UIProfile
import com.tutk.hestia.main.uiprofile.UIProfileControl
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import com.tutk.hestia.nebula.protocol.functoins.NebulaGetStorageInfo
import com.tutk.tutkDevice.utils.NebulaInfo
import com.tutk.tutkDevice.utils.getPublicKey

import kotlinx.serialization.json.Json

/**
 * Used to get and set current device property.
 * */
class DeviceManager private constructor(
    private val deviceInfo: DeviceInfo,
    val accessToken: String,
) {
    /* UDID is a identity to identity device */
    val udid = UDID(deviceInfo.udid)

    val deviceDmToken = deviceInfo.dmToken
    val deviceType = deviceInfo.type

    val credential =  deviceInfo.credential

    /**
     * Reads and writes go straight to the wrapped DeviceInfo, so a rename also changes the record
     * the caller passed in.
     */
    var displayName
        get() = deviceInfo.displayName
        set(value) { deviceInfo.displayName = value }

    /**
     * Start empty and are filled only when deviceProfile is assigned.
     */
    var vendor: String = ""
    var model: String = ""

    var serialNumber: String = ""

    val ruleEngineOptions = RuleEngineOptions()

    val storage = NebulaGetStorageInfo.Response()

    val otaInfo = FirmwareInformationResponse()

    /**
     * Delegates to deviceInfo.fwVer, and isNeedFwUpdate compares it against otaInfo.fwVer.
     */
    var firmwareVersion
        get() = deviceInfo.fwVer
        set(value) { deviceInfo.fwVer = value }

    /**
     * The default profile is stored without running the setter, so the common protocol stays null
     * until deviceProfile is assigned.
     */
    private var _deviceProfile: DeviceProfile = DeviceProfile()
    var deviceProfile: DeviceProfile
        get() = _deviceProfile
        set(value) {
            _deviceProfile = value
            updateInformationFromDeviceProfile()
        }

    private var _uiProfile: UIProfile = UIProfile()
    var uiProfile: UIProfile
        get() = _uiProfile
        set(value) {
            _uiProfile = value
            parsingProtocolInUIProfile(value.control)
        }

    var resourceParser: ResourceParser? = null

    /**
     * Assigned exactly once, by createConnection during init.
     */
    lateinit var connection: DeviceConnection
        private set

    // Return the device State on UI
    var onGetStateListener : UIComponent.OnGetStateListener? = null
    var onSetStateListener : UIComponent.OnSetStateListener? = null

    // Common streaming protocol is depend on device profile response.
    private var commonStreamingProtocol: StreamingProtocol? = null
    /**
     * Comes from the UI profile's WebRTC channel and stays null until uiProfile is assigned.
     */
    var specifyChannelId: Int? = null
        private set
    // Specify streaming protocol is depend on device control UI profile action.
    private var specifyStreamingProtocol: StreamingProtocol? = null

    /**
     * Runs after the property initializers above it, so udid and deviceInfo are ready when the
     * connection is built.
     */
    init {
        createConnection()
    }

    /**
     * The protocol check runs first, then the wrapped record's type is overwritten with the
     * profile's type.
     */
    private fun updateInformationFromDeviceProfile() {
        checkSupportingProtocol()
        deviceInfo.type = deviceProfile.type
        vendor = deviceProfile.manufacturer
        model = deviceProfile.model
    }

    /**
     * AVAPI is tested last, so it wins when both match. If neither matches, the previous protocol
     * is kept rather than cleared.
     */
    private fun checkSupportingProtocol() {
        val functionSets = deviceProfile.functionSets
        val isSupportWebRTC = functionSets.any { it in StreamingProtocol.Webrtc.key }
        val isSupportAVAPI = functionSets.any { it in StreamingProtocol.AVAPI.key }
        if (isSupportWebRTC) commonStreamingProtocol = StreamingProtocol.Webrtc
        if (isSupportAVAPI) commonStreamingProtocol = StreamingProtocol.AVAPI
    }

    /**
     * A protocol specified by the UI profile overrides the one derived from the device profile,
     * and the result is null when neither is set.
     */
    val streamingProtocol: StreamingProtocol?
        get() = specifyStreamingProtocol ?: commonStreamingProtocol

    /**
     * A null protocol counts as needing an AV connect, so a device with no known protocol takes
     * the AV path.
     */
    fun isStreamNeedAVConnect(): Boolean {
        return streamingProtocol is StreamingProtocol.AVAPI || streamingProtocol == null
    }

    /**
     * Both values are overwritten on every uiProfile assignment, including with null.
     */
    private fun parsingProtocolInUIProfile(uiPage: UIProfileControl) {
        specifyStreamingProtocol = uiPage.getSpecifyProtocol()
        specifyChannelId = uiPage.getWebRTCSpecifyChannel()
    }

    /**
     * WebRTC is judged by the Nebula alive state, while AVAPI or a null protocol is judged by the
     * IOTC state equalling 21.
     */
    fun isStreamProtocolConnected(): Boolean {
        return when (streamingProtocol) {
            StreamingProtocol.Webrtc -> connection.nebulaOnlineState.value == AliveState.IS_ALIVE
            else -> connection.iotcConnectState.value == 21
        }
    }

    // isSupportFunction("deviceControl.lockUnlock")
    fun isSupportFunction(function: String) : Boolean = deviceProfile.functions.any { it.func == function }

    // Check function set.
    fun isSupportFunctionSet(functionSet: FunctionSet) : Boolean = deviceProfile.functionSets.any { it == "$functionSet"}

    /**
     * Kotlin's infix `and` does not short-circuit, so isNeedFwUpdate runs even when OTA is
     * unsupported.
     */
    fun isFoundNewFirmwareVersion() = deviceProfile.isSupportOTA() and isNeedFwUpdate()

    private fun createConnection() {
        val connectInfo = ConnectInfo(udid.getPublicKey(), ProtocolType.Nebula_AV)
        connectInfo.nebulaAbortFlag = NebulaAbortFlag()
        connectInfo.credential = deviceInfo.credential
        val nebulaInfo = NebulaInfo(deviceInfo.credential, accessToken, FlavorConfig.tutkService.serverRealm)

        // The lambdas capture this instance, so the connection always sees the current protocol.
        connection = DeviceConnection(
            connectInfo = connectInfo,
            nebulaInfo = nebulaInfo,
            onGetStreamingProtocol = { streamingProtocol },
            isNeedAvConnect = { isStreamNeedAVConnect() },
        )
    }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Returns false when DeviceUtils holds no manager for the udid.
         */
        fun isDeviceStreamProtocolConnected(udid: UDID): Boolean {
            val device = DeviceUtils.getDeviceManager(udid)
            return if (device != null) device.isStreamProtocolConnected() else false
        }

        /**
         * No type is set here, so deviceType stays as DeviceInfo's default until a device profile
         * arrives.
         */
        fun initFromAddDevice(parameter: AddDeviceRequestParameter, dmAccessToken: String): DeviceManager {
            return initFromCloudDevice(DeviceInfo(
                udid = parameter.udid,
                displayName = parameter.displayName,
                fwVer = parameter.fwVer,
                dmToken = parameter.deviceDmToken,
                credential = parameter.credential,
            ), dmAccessToken)
        }

        /**
         * From cloud => DeviceList
         * */
        fun initFromCloudDevice(deviceInfo: DeviceInfo, dmAccessToken: String): DeviceManager {
            // Every instance built by any factory gets IOTC state 11 right after construction.
            return DeviceManager(deviceInfo = deviceInfo, accessToken = dmAccessToken).apply {
                connection.iotcConnectStateChanged(11)
            }
        }

        fun initFromCache(udid: UDID, appDatabase: AppDatabase) : DeviceManager? {
            val daoDeviceInfo = appDatabase.deviceInfo().query(udid)
            // No cached row means no manager.
            if (daoDeviceInfo == null) {
                return null
            }

            val deviceInfo = DeviceInfo().apply {
                this.udid = daoDeviceInfo.udid.toString()
                fwVer = daoDeviceInfo.fwVer
                credential = daoDeviceInfo.credential
                dmToken = daoDeviceInfo.dmToken
                displayName = daoDeviceInfo.displayName
            }

            // Falls back to an empty token when no DM token is stored.
            val accessToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)?.token?.accessToken ?: ""
            // The profiles are assigned through their setters so the vendor, model, type and
            // protocol fields are rebuilt from the cache, with empty profiles when the row is
            // missing.
            return initFromCloudDevice(deviceInfo, accessToken).apply {
                deviceProfile = appDatabase.deviceInfo().query(udid)?.deviceProfile ?: DeviceProfile()
                uiProfile = appDatabase.deviceInfo().query(udid)?.uiProfile ?: UIProfile()
            }
        }
    }

}
