package com.tutk.ditto.api.iotc

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.request.PlaybackEventCalendarRequest
import com.tutk.ditto.api.iotc.request.PlaybackEventListRequest
import com.tutk.ditto.api.iotc.response.AnswerReturnStatus
import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.ditto.api.iotc.response.ChannelCapabilities
import com.tutk.ditto.api.iotc.response.ChannelInfo
import com.tutk.ditto.api.iotc.response.ChannelNames
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.api.iotc.response.DeviceInfo
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.api.iotc.response.FirmwareUpgradeStatus
import com.tutk.ditto.api.iotc.response.ListCommandResponse
import com.tutk.ditto.api.iotc.response.LiveCapabilities
import com.tutk.ditto.api.iotc.response.LiveProtocol
import com.tutk.ditto.api.iotc.response.PlaybackCapabilities
import com.tutk.ditto.api.iotc.response.PrimitiveCommandResponse
import com.tutk.ditto.api.iotc.response.RecordingTriggers
import com.tutk.ditto.api.iotc.response.Sensors
import com.tutk.ditto.api.iotc.response.StorageInfo
import com.tutk.ditto.api.iotc.response.StreamType
import com.tutk.ditto.api.iotc.response.WifiAPInfo
import com.tutk.ditto.core.protocol.ProtocolType

import io.ktor.http.Headers
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.util.flattenEntries

import kotlin.reflect.typeOf

/**
 * Builds the request objects for the device's named functions. Each builder only fills in the
 * function name, the arguments and the response type the reply is decoded into; nothing is sent
 * from here.
 */
object NebulaCommand {
    // General
    const val FUN_GET_STORAGE_INFO = "getStorageInfo"
    const val FUN_CREATE_CREDENTIAL = "createCredential"
    const val FUN_DELETE_CREDENTIAL = "deleteCredential"
    /**
     * The constant's name differs from its value; the wire function name is "getAllIdentities".
     */
    const val FUN_GET_ALL_CREDENTIAL = "getAllIdentities"
    const val COMMAND_PLAYBACK_WITH_PAGING = "queryEventListByNumber"
    /**
     * This is the storage type string passed to getStorageInfo and formatStorage for the SD card.
     */
    const val STORAGE_SDCARD = "sdcard"

    // Arguments
    const val ARG_VALUE = "value"
    const val ARG_URL = "url"
    const val ARG_AUTO = "auto"
    const val ARG_RESULT = "result"
    const val ARG_CHANNEL = "channel"
    const val ARG_RESULTS = "results"
    const val ARG_FREE_SIZE = "freeSize"
    const val ARG_TOTAL_SIZE = "totalSize"
    const val ARG_PSK = "credential"
    const val ARG_IDENTITY = "identity"
    const val ARG_CREATE_MODE = "createMode"
    const val ARG_LIST = "list"
    const val ARG_SSID = "ssid"
    const val ARG_PWD = "pwd"
    const val ARG_SIGNAL = "signal"
    const val ARG_STATUS = "status"
    const val ARG_SERVICE = "service"
    const val ARG_HEADER = "header"

    /**
     * The wire key is "preferProtocol"; the constant name is kept as it is spelled.
     */
    const val ARG_PRFER_PROTOCOL = "preferProtocol"
    const val ARG_TRIGGERS = "triggers"
    const val ARG_STREAM_TYPE = "streamType"

    // ------------------------------------------------

    fun getProfile(): CommandRequest {
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "getProfile",
            expectedResponseType = typeOf<ComplexCommandResponse<DeviceProfile>>()
        )
    }

    fun getCameraCapability(): CommandRequest {
        return CommandRequest(
            functionName = "getCameraCapability",
            expectedResponseType = typeOf<ComplexCommandResponse<CameraCapability>>()
        )
    }

    fun getLiveCapabilitiesEx(): CommandRequest {
        return CommandRequest(
            functionName = "getLiveCapabilitiesEx",
            expectedResponseType = typeOf<ComplexCommandResponse<LiveCapabilities>>()
        )
    }

    fun getChannelInfo(channelId: Int): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = "getChannelInfo",
            args = hashMapOf(ARG_CHANNEL to channelId),
            expectedResponseType = typeOf<ComplexCommandResponse<ChannelInfo>>()
        )
    }

    fun getChannelName(channelId: Int): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = "getChannelName",
            args = hashMapOf(ARG_CHANNEL to channelId),
            expectedResponseType = typeOf<PrimitiveCommandResponse<String>>()
        )
    }

    fun getChannelNames(): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = "getChannelNames",
            expectedResponseType = typeOf<ComplexCommandResponse<ChannelNames>>()
        )
    }

    fun getChannelsCapabilities(): CommandRequest {
        return CommandRequest(
            functionName = "getChannelsCapabilities",
            expectedResponseType = typeOf<ComplexCommandResponse<ChannelCapabilities>>()
        )
    }

    fun getVideoFormatPreset(channelId: Int? = null): CommandRequest {
        // With no channelId the args are null and the request carries no arguments. Otherwise the
        // channel ID is sent under the value key.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "getVideoFormatPreset",
            args = channelId?.let { hashMapOf(ARG_VALUE to it) },
            expectedResponseType = typeOf<PrimitiveCommandResponse<String>>()
        )
    }

    fun setVideoFormatPreset(
        channelId: Int? = null,
        value: ResolutionQuality
    ): CommandRequest {
        // When a channel is given, the preset is sent by its constant name. Without a channel, the
        // enum itself goes into the args.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "setVideoFormatPreset",
            args = channelId?.let { hashMapOf(ARG_CHANNEL to it, ARG_VALUE to value.name) }
                ?: hashMapOf(ARG_VALUE to value),
            expectedResponseType = CommandResponse::class
        )
    }

    /**
     * With no channelId the args are null. Otherwise the channel ID is sent under the value key,
     * matching getVideoFormatPreset.
     */
    fun getVideoOrientation(channelId: Int? = null): CommandRequest {
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "getVideoOrientation",
            args = channelId?.let { hashMapOf(ARG_VALUE to it) },
            expectedResponseType = typeOf<PrimitiveCommandResponse<String>>()
        )
    }

    fun setVideoOrientation(channelId: Int? = null, value: Orientation): CommandRequest {
        // When a channel is given, the orientation is sent as its wire string. Without a channel,
        // the enum itself goes into the args.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "setVideoOrientation",
            args = channelId?.let { hashMapOf(ARG_CHANNEL to it, ARG_VALUE to value.type) }
                ?: hashMapOf(ARG_VALUE to value),
            expectedResponseType = CommandResponse::class
        )
    }

    fun setWifi(ssid: String, pwd: String): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = "setWifi",
            args = hashMapOf<String, Any>(ARG_SSID to ssid, ARG_PWD to pwd),
            expectedResponseType = CommandResponse::class
        )
    }

    fun queryWifiList(): CommandRequest {
        return CommandRequest(
            functionName = "queryWifiList",
            expectedResponseType = typeOf<ListCommandResponse<WifiAPInfo>>()
        )
    }

    fun getCurrentWifi(): CommandRequest {
        return CommandRequest(
            functionName = "getCurrentWifi",
            expectedResponseType = typeOf<ComplexCommandResponse<WifiAPInfo>>()
        )
    }

    fun queryStorageList(): CommandRequest {
        return CommandRequest(
            functionName = "queryStorageList",
            expectedResponseType = typeOf<ListCommandResponse<String>>()
        )
    }

    fun getStorageInfo(type: String): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = FUN_GET_STORAGE_INFO,
            args = hashMapOf(ARG_VALUE to type),
            expectedResponseType = typeOf<ComplexCommandResponse<StorageInfo>>()
        )
    }

    fun formatStorage(type: String): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = "formatStorage",
            args = hashMapOf(ARG_VALUE to type),
            expectedResponseType = CommandResponse::class
        )
    }

    fun getDeviceInfo(): CommandRequest {
        return CommandRequest(
            functionName = "getDeviceInfo",
            expectedResponseType = typeOf<ComplexCommandResponse<DeviceInfo>>()
        )
    }

    fun getCredentialForShare(identity: String): CommandRequest {
        // The createIfNotExist mode asks the device to reuse an existing credential for this
        // identity, so repeated calls for the same identity do not need a separate lookup first.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = FUN_CREATE_CREDENTIAL,
            args = hashMapOf(ARG_IDENTITY to identity, ARG_CREATE_MODE to "createIfNotExist"),
            expectedResponseType = typeOf<PrimitiveCommandResponse<String>>()
        )
    }

    fun removeCredentialForShare(identity: String): CommandRequest {
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = FUN_DELETE_CREDENTIAL,
            args = hashMapOf(ARG_IDENTITY to identity),
            expectedResponseType = CommandResponse::class
        )
    }

    fun getAllIdentities(): CommandRequest {
        return CommandRequest(
            functionName = FUN_GET_ALL_CREDENTIAL,
            expectedResponseType = typeOf<ListCommandResponse<String>>()
        )
    }

    fun getBattery(): CommandRequest {
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "getBatteryLevel",
            expectedResponseType = typeOf<PrimitiveCommandResponse<Int>>()
        )
    }

    // --- Services ---

    const val PUSH_SERVICE_NAME = "tutk-push"

    fun addPushNotificationService(
        pushUrl: String,
        dmToken: String? = null,
        contentType: String,
        serviceName: String = PUSH_SERVICE_NAME
    ): CommandRequest {
        // This overload only assembles the headers and then delegates, so both overloads produce
        // the same function name and argument keys.
        return addPushNotificationService(
            serviceName = serviceName,
            pushUrl = pushUrl,
            headers = HeadersBuilder().apply {
                // Authorization is omitted entirely when there is no token, rather than being sent
                // empty. When a token is present it is sent with the "Bearer " prefix.
                dmToken?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                // The Content-Type header is always present in this overload, because contentType
                // is required.
                append(HttpHeaders.ContentType, contentType)
            }.build()
        )
    }

    /**
     * @param serviceName Service identifier, e.g. [PUSH_SERVICE_NAME]
     * @param pushUrl Push server URL
     * @param headers Request headers, may contain Authorization and ContentType
     */
    fun addPushNotificationService(
        serviceName: String,
        pushUrl: String,
        headers: Headers? = null
    ): CommandRequest {
        return CommandRequest(
            ProtocolType.Nebula,
            functionName = "addPushNotificationService",
            args = hashMapOf<String, Any>(
                ARG_SERVICE to serviceName,
                ARG_URL to pushUrl
            ).apply {
                // The header arg is added only when headers are given. flattenEntries yields one
                // pair per value, and toMap keeps the last value when a header name repeats. This
                // means a multi-valued header reaches the device as a single string.
                headers?.let { put(ARG_HEADER, it.flattenEntries().toMap()) }
            },
            expectedResponseType = CommandResponse::class
        )
    }

    // ------------------------------------------------

    fun upgradeFirmware(url: String, isAuto: Boolean = true): CommandRequest {
        // isAuto defaults to true, so callers that pass only the url send auto = true.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "upgradeFirmware",
            args = hashMapOf(ARG_URL to url, ARG_AUTO to isAuto),
            expectedResponseType = CommandResponse::class
        )
    }

    fun writeFirmware(): CommandRequest {
        return CommandRequest(
            functionName = "writeFirmware",
            expectedResponseType = typeOf<CommandResponse>()
        )
    }

    fun checkFirmwareUpgradeStatus(): CommandRequest {
        return CommandRequest(
            functionName = "checkFirmwareUpgradeStatus",
            expectedResponseType = typeOf<PrimitiveCommandResponse<FirmwareUpgradeStatus>>()
        )
    }

    // ------------------------------------------------

    /**
     * A generic method to start playback.
     * Only the optional arguments that are not null are sent.
     *
     * @param channelId Specifies the channel for playback. Default is null.
     * @param fileName Specifies the file to playback. Default is null.
     * @param startTime Specifies the start-time to playback. Default is null.
     * @param endTime Specifies the end-time to playback. Default is null.
     * @param streamType Specifies the streaming type to send back, must not be null.
     * @param streamProtocol Specifies the preferred stream protocols.
     */
    fun startPlayback(
        channelId: Int? = null,
        fileName: String? = null,
        startTime: Int? = null,
        endTime: Int? = null,
        @StreamType streamType: String,
        @LiveProtocol vararg streamProtocol: String
    ): CommandRequest {
        // streamType and the preferred protocol array are always sent. The protocol array is sent
        // as-is and may be empty when no protocols are passed.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "startPlayback",
            args = hashMapOf<String, Any>(
                ARG_STREAM_TYPE to streamType,
                ARG_PRFER_PROTOCOL to streamProtocol
            ).apply {
                // Each optional key is put only when its value is non-null, so a null argument is
                // left out of the request rather than sent as null.
                channelId?.let { put(ARG_CHANNEL, it) }
                fileName?.let { put("fileName", it) }
                startTime?.let { put("startTime", it) }
                endTime?.let { put("endTime", it) }
            },
            expectedResponseType = CommonCommandResponse::class
        )
    }

    /**
     * Start playback of a single file
     *
     * ```
     * See: [startPlayback] function
     * @param fileName specifies which file to playback
     * @param streamType Specifies the streaming type to send back, must not be null.
     * @param streamProtocol Specifies the preferred stream protocols.
     * ```
     */
    fun startFileNamePlayback(
        channelId: Int? = null,
        fileName: String,
        @StreamType streamType: String,
        @LiveProtocol vararg streamProtocol: String
    ): CommandRequest {
        // The spread operator forwards the caller's protocols as separate vararg elements.
        // startTime and endTime stay null, so those keys are not sent.
        return startPlayback(
            channelId = channelId,
            fileName = fileName,
            streamType = streamType,
            streamProtocol = *streamProtocol
        )
    }

    /**
     * Start playback from a given time
     *
     * ```
     * See: [startPlayback] function
     * @param startTime specifies which time to playback
     * @param streamType Specifies the streaming type to send back, must not be null.
     * @param streamProtocol Specifies the preferred stream protocols.
     * ```
     */
    fun startTimePlayback(
        channelId: Int? = null,
        startTime: Int,
        @StreamType streamType: String,
        @LiveProtocol vararg streamProtocol: String
    ): CommandRequest {
        // Only startTime is set here; fileName and endTime stay null and are left out of the
        // request.
        return startPlayback(
            channelId = channelId,
            startTime = startTime,
            streamType = streamType,
            streamProtocol = *streamProtocol
        )
    }

    /**
     * @param startTime `inclusive` start time in Unix timestamp (in seconds).
     * @param sorting `DESC` or `ASC`
     * @param types
     * "Motion Detection": Detect motion events
     * "Sound Detection": Detect sound events.
     * "All": Retrieve all other recorded events excluding Motion Detection and Sound Detection events.
     * "External": Detect external trigger events
     * @param channels IDs of the channels to search for events, none sends no channel list
     * @see queryEventListByNumber
     */
    fun queryEventListByNumber(
        startTime: Int,
        sorting: String,
        types: List<String>? = null, vararg channels: Int
    ): PlaybackEventListRequest {
        // An empty channels vararg becomes null, so the request carries no channel list at all
        // instead of an empty one. The types argument stays null when it is not given.
        val arg = PlaybackEventListRequest.Args(
            startTime, sorting, channels.toList().ifEmpty { null }, types
        )
        return PlaybackEventListRequest(arg)
    }

    /**
     * @param startTime `inclusive` start time in Unix timestamp (in seconds).
     * @param sorting `DESC` or `ASC`
     * @param pageCount Specifies the maximum number of events to retrieve per response.
     * @param types 
     * "Motion Detection": Detect motion events
     * "Sound Detection": Detect sound events.
     * "All": Retrieve all other recorded events excluding Motion Detection and Sound Detection events.
     * "External": Detect external trigger events
     * @param channels IDs of the channels to search for events, none sends no channel list
     * @see queryEventListByNumber
     */
    fun queryEventListByNumber(
        startTime: Int,
        sorting: String,
        pageCount: Int,
        types: List<String>? = null, vararg channels: Int
    ): PlaybackEventListRequest {
        // This is the same mapping as the overload above, plus the pageCount that caps how many
        // events each response carries.
        val arg = PlaybackEventListRequest.Args(
            startTime, sorting, channels.toList().ifEmpty { null }, types, pageCount
        )
        return PlaybackEventListRequest(arg)
    }

    fun getPlaybackCapabilities(): CommandRequest {
        return CommandRequest(
            functionName = "getPlaybackCapabilities",
            expectedResponseType = typeOf<ComplexCommandResponse<PlaybackCapabilities>>()
        )
    }

    // ------------------------------------------------

    /**
     * Set one or more recording triggers.
     * The event types of all given sensors are sent as one trigger list.
     *
     * @param channelId specifies the ID of the channel
     * @param sensors Sensors whose event types are used as triggers
     */
    fun setEventRecordingTriggers(
        channelId: Int, vararg sensors: Sensors
    ): CommandRequest {
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "setEventRecordingTriggers",
            args = hashMapOf<String, Any>(
                ARG_CHANNEL to channelId,
                ARG_TRIGGERS to ArrayList<String>().apply {
                    // A sensor whose eventTypes is null adds nothing. The types of all sensors are
                    // joined into one list without removing duplicates. When no sensors are given,
                    // an empty trigger list is still sent.
                    sensors.forEach { sensors -> sensors.eventTypes?.let { this.addAll(it) } }
                }
            ),
            expectedResponseType = CommandResponse::class
        )
    }
    
    /**
     * Set one or more event triggers.
     *
     * @param channelId specifies the channel to use
     * @param mode specifies the triggers
     */
    fun setEventRecordingTriggers(channelId: Int, vararg mode: String): CommandRequest {
        // The vararg arrives as an Array<String> and is placed in the args unchanged, not as a
        // List. Calling with no modes sends an empty array.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "setEventRecordingTriggers",
            args = hashMapOf(
                ARG_CHANNEL to channelId, ARG_TRIGGERS to mode
            ),
            expectedResponseType = CommandResponse::class
        )
    }
    
    /**
     * Adds new triggers.
     *
     * @param channelId specifies the channel to use
     * @param mode specifies the trigger
     */
    fun addEventRecordingTriggers(channelId: Int, vararg mode: String): CommandRequest {
        // As with the set overload, the triggers value is the raw vararg array.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "addEventRecordingTriggers",
            args = hashMapOf(
                ARG_CHANNEL to channelId, ARG_TRIGGERS to mode
            ),
            expectedResponseType = CommandResponse::class
        )
    }
    
    /**
     * Removes triggers.
     *
     * @param channelId specifies the channel to use
     * @param mode specifies the trigger
     */
    fun removeEventRecordingTriggers(channelId: Int, vararg mode: String): CommandRequest {
        // The triggers value is again the raw vararg array; with no modes it is empty.
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "removeEventRecordingTriggers",
            args = hashMapOf(
                ARG_CHANNEL to channelId, ARG_TRIGGERS to mode
            ),
            expectedResponseType = CommandResponse::class
        )
    }

    fun getEventRecordingTriggers(channelId: Int): CommandRequest {
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "getEventRecordingTriggers",
            args = hashMapOf(ARG_CHANNEL to channelId),
            expectedResponseType = typeOf<ComplexCommandResponse<RecordingTriggers>>()
        )
    }

    fun enableAllLocalRecording(channelId: Int, enabled: Boolean): CommandRequest {
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "enableAllLocalRecording",
            args = hashMapOf(ARG_CHANNEL to channelId, ARG_VALUE to enabled),
            expectedResponseType = CommandResponse::class
        )
    }

    fun isAllLocalRecordingEnabled(channelId: Int): CommandRequest {
        return CommandRequest(
            deviceIdentifier = ProtocolType.Nebula,
            functionName = "isAllLocalRecordingEnabled",
            args = hashMapOf(ARG_CHANNEL to channelId),
            expectedResponseType = typeOf<PrimitiveCommandResponse<Boolean>>()
        )
    }

    // ------------------------------------------------

    /**
     * @param year System's year
     * @param month System's month
     * @param channels Specifies channel IDs.
     */
    fun queryDailyEventCalendar(
        year: Int, month: Int, vararg channels: Int
    ): PlaybackEventCalendarRequest {
        // The varargs are spread into the constructor, so the channel IDs keep the caller's order.
        return PlaybackEventCalendarRequest(year = year, month = month, channels = *channels)
    }

    /**
     * @param year System's year
     * @param channels Specifies channel IDs.
     */
    fun queryMonthlyEventCalendar(
        year: Int, vararg channels: Int
    ): PlaybackEventCalendarRequest {
        return PlaybackEventCalendarRequest(year, *channels)
    }

    /**
     * @param resolution Resolutions
     * @param year System's year
     * @param month System's month, optional
     * @param channels Specifies channel IDs.
     */
    fun queryEventCalendar(
        resolution: String, year: Int, month: Int? = null, vararg channels: Int
    ): PlaybackEventCalendarRequest {
        // Unlike the event list queries, channels is always passed as a list here, even when it is
        // empty. month stays null when it is omitted.
        return PlaybackEventCalendarRequest(
            PlaybackEventCalendarRequest.Args(
                year = year,
                resolution = resolution,
                channels = channels.toList(),
                month = month
            )
        )
    }

    // ------------------------------------------------

    fun answerDoorBell(): CommandRequest {
        return CommandRequest(
            functionName = "answerDoorBell",
            expectedResponseType = typeOf<PrimitiveCommandResponse<AnswerReturnStatus>>()
        )
    }

    fun setUnbindDevice(): CommandRequest {
        return CommandRequest(
            functionName = "setUnbindDevice",
            expectedResponseType = typeOf<CommandResponse>()
        )
    }

    // ------------------------------------------------

    enum class Orientation(val mode: Int, val type: String) {
        /**
         * Each mode value is two flag bits: bit 0 is flip and bit 1 is mirror. The type string is
         * the value carried in requests.
         */
        TYPE_NORMAL(0x00, "normal"),
        TYPE_FLIP(0x01, "flip"),
        TYPE_MIRROR(0x02, "mirror"),
        TYPE_FLIP_MIRROR(0x03, "flipMirror"); // upside down

        /**
         * This returns the wire string instead of the constant name, so string templates and
         * logging show values like "flipMirror".
         */
        override fun toString(): String {
            return type
        }

        /** @return differentiate between vertically normal and vertically flipped */
        fun isVertical(): Boolean {
            // Bit 0 of mode marks a vertical flip. For example, TYPE_FLIP (0x01) and
            // TYPE_FLIP_MIRROR (0x03) give true, while TYPE_NORMAL (0x00) and TYPE_MIRROR (0x02)
            // give false, since 0x02 and 0x01 is 0.
            return (0x01 and mode) == 0x01
        }

        /** @return differentiate between horizontally normal and horizontally flipped */
        fun isHorizontal(): Boolean {
            // Bit 1 of mode marks a horizontal mirror. For example, TYPE_MIRROR (0x02) and
            // TYPE_FLIP_MIRROR (0x03) give true, while TYPE_FLIP (0x01) and 0x02 give 0, so
            // TYPE_FLIP gives false. The two bits together let TYPE_FLIP_MIRROR equal flip plus
            // mirror.
            return (0x02 and mode) == 0x02
        }

        companion object {
            fun getEnum(value: String): Orientation {
                // The match is exact and case sensitive against the wire strings, such as
                // "flipMirror". An unknown string throws NoSuchElementException rather than
                // returning a default.
                return Orientation.entries.first { it.type == value }
            }

            fun getEnum(value: Int): Orientation {
                // Only the values 0 to 3 match an entry; any other int throws
                // NoSuchElementException.
                return Orientation.entries.first { it.mode == value }
            }
        }
    }

    /**
     * Each quality value is the numeric code matched by getEnum(Int). Auto is 0x05, SD is 0x03 and
     * HD is 0x01.
     */
    enum class ResolutionQuality(val quality: Int) {
        Auto(0x05),
        SD(0x03),
        HD(0x01);

        companion object {
            fun getEnum(value: String): ResolutionQuality {
                // valueOf matches the constant name exactly, so only "Auto", "SD" or "HD" are
                // accepted. Any other case or spelling throws IllegalArgumentException.
                return ResolutionQuality.valueOf(value)
            }

            fun getEnum(value: Int): ResolutionQuality {
                // Only 0x05, 0x03 and 0x01 map to an entry; any other value, including 0, throws
                // NoSuchElementException.
                return ResolutionQuality.entries.first { it.quality == value }
            }
        }
    }
}
