/*
 * Forwards tunnel status changes into the given shared flow as (session id, error code) pairs.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.P2PTunnelAPIs
import com.tutk.IOTC.sP2PTunnelSessionInfo
import kotlinx.coroutines.flow.MutableSharedFlow

class P2PTunnelCallback(private val connectState: MutableSharedFlow<Pair<Int, Int>>) :
    P2PTunnelAPIs.IP2PTunnelCallback {

    override fun onTunnelStatusChanged(nErrCode: Int, nSID: Int) {
        // The session id goes first, the reverse of the parameter order.
        connectState.tryEmit(nSID to nErrCode)
    }

    override fun onTunnelSessionInfoChanged(info: sP2PTunnelSessionInfo): Int {
        return -1
    }
}
