package com.tutk.ditto.core

/**
 * Channel ids from getFreeChannel are not reclaimed automatically; each should be passed back to
 * releaseFreeChannel with the same sessionId.
 */
interface GlobalTool {

    /**
     * 每個僅提供給 DataClient 做讀取, 並且必須個別管理, 不動態佔用.
     *
     * Free Channel is provided only for DataClient to read. It must be managed by app itself, not auto retaining.
     *  @param sessionId The session index
     */
    fun getFreeChannel(sessionId: Int): Int

    /**
     * 釋放指定的閒置通道識別元。
     *
     * Release a free channel for connecting.
     *  @param sessionId The session index
     *  @param sdkChannelId The free channel index
     */
    fun releaseFreeChannel(sessionId: Int, sdkChannelId: Int)

    /**
     * SDK內部使用的Tunneling Log路徑，必須在Online之前設定好。
     *
     * Set log root path for SDK. Must be done before launching DeviceService/Online.
     *  @param root The log root address
     */
    fun setTunnelLogPath(root: String)

    /**
     * SDK使用的Log路徑，必須在Online之前設定好。
     *
     * Set log root path for SDK. Must be done before launching DeviceService/Online.
     *  @param root The log root address
     */
    fun setSDKLogPath(root: String)

    /**
     * 取得SDK的版本資訊，可以取得iOTC(核心網路模組)、AVAPI(通訊模組)，MISC(其他模組)、ALL(完整版)
     *
     * Get SDK version which used by HAL layer.
     * @param type The type of version. You can get version from iOTC(core)、AVAPI(channel)，MISC(other)、ALL(full).
     */
    fun getSDKVersion(type: String? = null): String

    /**
     * 設定SDK使用授權字串。
     *
     * Set Authorization License String for SDK. Must be done before launching SDK.
     *  @param licenseKey The authorization license string
     */
    @Throws(DittoError.SDK::class)
    fun setSDKLicense(licenseKey: String)

    /**
     * 是否使用追蹤log。
     *
     * Whether trace library is used
     */
    val isUseTraceLibrary : Boolean

    /**
     * Selects one of the TkRegion values; its code string is what identifies the region.
     */
    fun setRegion(region: TkRegion)
}
