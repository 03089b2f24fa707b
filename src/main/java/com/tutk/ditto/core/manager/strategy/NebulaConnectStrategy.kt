/*
 * Builds the configuration callback for each connector and gives every Nebula-capable connector an
 * abort flag, stored under its udid, for cancelling connect or disconnect actions. The same flag
 * is reused on later calls until it reports aborted, and then it is replaced. Protocol-specific
 * settings come from two hooks that do nothing by default and that subclasses override.
 */
package com.tutk.ditto.core.manager.strategy

import com.tutk.ditto.core.NebulaAbortFlag
import com.tutk.ditto.core.protocol.AbortFlagWrapper
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.tkclient.Connector
import java.util.concurrent.ConcurrentHashMap

abstract class NebulaConnectStrategy : TKConnectionStrategy() {
    /**
     * 存儲每個連接的中止標誌
     */
    private val nebulaAbortMap = ConcurrentHashMap<String, AbortFlagWrapper<*>>()
    override fun generateAdditionalConfig(connector: Connector): (AdditionalConfig) -> Unit {
        return if (connector.isSupportingProtocol(ProtocolType.Nebula)) {
            {
                // 創建以及取得 NebulaAbortFlag, 用於取消 connect/disconnect 動作
                val nebulaAbortFlag = nebulaAbortMap.getOrPut(connector.udid) { NebulaAbortFlag() }
                    .let {
                        // An aborted flag is not reused. For example, after a cancelled connect,
                        // the next call stores a fresh flag so that the new attempt does not start
                        // out already aborted.
                        if (it.isAbort) {
                            NebulaAbortFlag().also { newFlag ->
                                nebulaAbortMap[connector.udid] = newFlag
                            }
                        } else {
                            it
                        }
                    }

                it.setAbortFlag(nebulaAbortFlag)
                setupNebulaAdditionalConfig(connector, it)
            }
        } else {
            { setupOtherAdditionalConfig(connector, it) }
        }
    }

    open fun setupNebulaAdditionalConfig(connector: Connector, config: AdditionalConfig) {

    }

    open fun setupOtherAdditionalConfig(connector: Connector, config: AdditionalConfig) {

    }
}
