package com.tutk.ditto.core

import android.os.Build
import com.tutk.ditto.core.tkDevice.DeviceConnectorFactory
import com.tutk.ditto.core.tkclient.ConnectorFactory
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import timber.log.Timber

/**
 * Every entry point except Builder.build reads globalTool, so calling any of them before build
 * throws an uninitialized-property error.
 */
object Ditto {

    /**
     * utility
     */

    private lateinit var globalTool: GlobalTool
    internal var isLogging = false
        private set

    /**
     * the flag that is checked if Ditto has initialized or not
     */
    internal var isInit = atomic(false)

    /**
     * initial all super client factories at the time of Ditto build
     */
    internal var clientFactory = atomic(mapOf<String, ConnectorFactory>())

    /**
     * initial all device level factories at the time of client created
     */
    internal var deviceFactory =
        atomic(mapOf<String, DeviceConnectorFactory>())

    /**
     * record the number of the init/deInit from sub-SDK
     */
    private val isIOTCInit = atomic(0)
    private val isAVInit = atomic(0)
    private val isTunnelInit = atomic(0)


    private fun turnOnLog() {
        isLogging = true
    }

    /**
     * tear down Ditto
     */
    @Throws(DittoError.InitialCoding::class)
    fun shutdown() {
        // The flag is cleared before the factories recycle, so anything checking isInit during
        // recycling already sees Ditto as down.
        isInit.getAndSet(false)

        // Only client factories are recycled here; deviceFactory is left as it is and the sub-SDK
        // counters are not reset.
        clientFactory.value.forEach { (_, factory) ->
            factory.recycle()
        }

        timber.log.Timber.d("=================================================================")
        timber.log.Timber.d("shutdown with ver: ${getSDKVersion()}")
        timber.log.Timber.d("=================================================================")

    }

    /**
     * initialize SDK lib, sets up the environment
     */
    @Throws(DittoError.SDK::class)
    private fun settingConfig(licenseKey: String, logRootDir: String? = null, isWithLog: Boolean = false) {
        globalTool.setSDKLicense(licenseKey)

        timber.log.Timber.d("=================================================================")
        timber.log.Timber.d("startup with ver: ${getSDKVersion()}")

        // A log path is applied only when one was supplied and is non-empty; otherwise API 29 and
        // above only logs an error, while older versions fall back to an empty path.
        if(isWithLog && !logRootDir.isNullOrEmpty()) {
                setSDKLogPath(logRootDir)
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            timber.log.Timber.e("you didn't setting the SDK-log path!")
        } else {
            setSDKLogPath("")
        }

        timber.log.Timber.d("=================================================================")
        // Uses compareAndSet so a repeated build keeps isInit true instead of toggling it.
        isInit.compareAndSet(false, true)
    }

    /**
     * set SDK Log path that IOTC SDK will save the log files inside
     */
    private fun setSDKLogPath(root: String) {
        // Without the trace library neither the SDK nor the Tunnel log path is set, and the caller
        // is not told beyond the log line.
        if(!globalTool.isUseTraceLibrary) {
            timber.log.Timber.e("setting SDK-log path failed, please turn on the Trace-Lib.")
            return
        }

        timber.log.Timber.d("setting SDK-log dir-path: $root")

        // SDK log path
        globalTool.setSDKLogPath(root)

        // Tunnel log path
        globalTool.setTunnelLogPath(root)

        timber.log.Timber.d("you are using SDK with Log!")
    }

    fun setSDKRegion(region: TkRegion) {
        globalTool.setRegion(region)
    }

    /**
     * get Ditto's version
     */
    fun getSDKVersion(type: String? = null) = globalTool.getSDKVersion(type)

    fun isTraceSDK() = globalTool.isUseTraceLibrary


    /**
     * check if this is the first time to create client
     */
    internal fun isIOTCNeedInit() = isIOTCInit.incrementAndGet() == 1

    /**
     * check if this is the last time to delete client
     */
    internal fun isIOTCNeedDeInit() = isIOTCInit.decrementAndGet() == 0

    /**
     * check if this is the first time to create client
     */
    internal fun isAVNeedInit() = isAVInit.incrementAndGet() == 1

    /**
     * check if this is the last time to delete client
     */
    internal fun isAVNeedDeInit() = isAVInit.decrementAndGet() == 0


    /**
     * check if this is the first time to create client
     */
    internal fun isTunnelNeedInit() = isTunnelInit.incrementAndGet() == 1

    /**
     * check if this is the last time to delete client
     */
    internal fun isTunnelNeedDeInit() = isTunnelInit.decrementAndGet() == 0

    internal fun getFreeChannel(sessionId: Int): Int = globalTool.getFreeChannel(sessionId)

    internal fun releaseFreeChannel(sessionId: Int, sdkChannelId: Int) {
        globalTool.releaseFreeChannel(sessionId, sdkChannelId)
    }

    /**
     * builder to use for building Ditto environment
     */
    class Builder(
        private val licenseKey: String,
        private val globalTool: GlobalTool
    ) {

        /**
         * log recorder object
         */
        private var logTree: Timber.Tree? = null

        /**
         * the flag check if user setup the sdk-log-path
         */
        private var isWithLog = false

        /**
         * sdk-log-path
         */
        private var logRootDir: String? = null

        /**
         * Region
         */
        private var tkRegion: TkRegion? = null

        /**
         * add log monitor
         */
        fun setTimberTree(tree: Timber.Tree): Builder {
            logTree = tree
            return this
        }

        /**
         * usually set to [Context.getExternalCacheDir] after API 29
         */
        fun setSdkLogOutputRoot(path: String?): Builder {
            logRootDir = path
            // An empty string still counts as "with log" here, but settingConfig then ignores it
            // because it also checks for empty.
            isWithLog = path != null
            return this
        }

        /**
         * Region
         */
        fun setRegion(region: TkRegion): Builder {
            tkRegion = region

            return this
        }

        /**
         * initial connector factory of each super client
         */
        @Throws(DittoError.SDK::class)
        fun build(addClientFactory: () -> List<ConnectorFactory>) {

            // The tree is planted before settingConfig so that the startup banner is already
            // captured; building twice plants the same tree twice.
            logTree?.let {
                turnOnLog()
                timber.log.Timber.plant(it)
            }

            // Must be assigned before settingConfig, which calls into globalTool immediately.
            Ditto.globalTool = globalTool

            // initial Ditto
            settingConfig(licenseKey, logRootDir, isWithLog)

            // Applied after settingConfig, so the region set here overrides whatever the license
            // setup left in place.
            tkRegion?.let { globalTool.setRegion(it) }            // set default

            // preparing client factories
            clientFactory.lazySet(
                addClientFactory()
                    .associateBy {
                        // Keyed by ConnectorFactory.key; with duplicate keys the last factory in
                        // the list wins.
                        it.key
                    }
            )

            // Repeats the Tunnel log path set in setSDKLogPath, which also covers the case where
            // that call returned early or the path is empty.
            if (isWithLog) globalTool.setTunnelLogPath(logRootDir ?: "")
        }

    }

}
