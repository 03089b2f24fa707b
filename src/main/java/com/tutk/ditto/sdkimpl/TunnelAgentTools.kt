/*
 * Owns one process-wide P2PTunnelAPIs object, which init creates and deInit tears down, and passes
 * its connection callbacks on through connectState. An atomic flag lets only the first init of a
 * cycle build the object; a failed init or a deInit clears the flag so init can run again.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.P2PTunnelAPIs
import com.tutk.ditto.core.DittoError
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber

object TunnelAgentTools {
    private const val ENABLE_LAN_DIRECT = 1
    private lateinit var api: P2PTunnelAPIs
    private val isSuccessInitialization = atomic(false)
    /**
     * Replay 1 hands late collectors the newest pair. P2PTunnelCallback receives this flow at
     * init, and deInit posts -1 to 0 here.
     */
    val connectState = MutableSharedFlow<Pair<Int, Int>>(
        replay = 1,
        extraBufferCapacity = 10
    )

    private fun isInitialized(): Boolean {
        return ::api.isInitialized
    }

    fun APINullable(): P2PTunnelAPIs? {
        return if (isInitialized()) {
            api
        } else {
            null
        }
    }

    fun API(): P2PTunnelAPIs {
        if (!isInitialized()) {
            throw DittoError.InitialCoding("P2PTunnelAPIs is not initialized")
        }
        return api
    }


    @Synchronized
    @Throws(DittoError.SDK::class)
    fun init(maxSeverCountNum: Int) {
        if (this.isSuccessInitialization.compareAndSet(
                expect = false,
                update = true
            )
        ) {
            this.api = P2PTunnelAPIs(P2PTunnelCallback(this.connectState))
            val nRet = this.api.P2PTunnelAgentInitialize2(
                maxSeverCountNum,
                ENABLE_LAN_DIRECT
            )

            Timber.d("P2PTunnelAgentInitialize $nRet")
            // A negative code undoes the half-finished setup and clears the flag before throwing,
            // so a later init tries again.
            if (nRet < 0) {
                this.isSuccessInitialization.value = false
                this.api.P2PTunnelAgentDeInitialize()
                throw DittoError.SDK(
                    nRet,
                    "P2PTunnelAPIs initialization is failed"
                )
            }
        }
    }


    fun deInit() {
        this.APINullable()?.P2PTunnelAgentDeInitialize()
        this.isSuccessInitialization.value = false
        this.connectState.tryEmit(-1 to 0)
    }
}
