/*
 * Implements GlobalTool with no behavior: every setter and the channel release do nothing,
 * getSDKVersion returns fixed text whatever the type, getFreeChannel always returns -1, and
 * tracing reports false.
 */
package com.tutk.ditto.fortest

import com.tutk.ditto.core.GlobalTool
import com.tutk.ditto.core.TkRegion

@TestOnly
class GlobalToolDummy : GlobalTool {
    override fun getSDKVersion(type: String?) = "Empty sdk"

    override fun setSDKLogPath(root: String) {}

    override fun setSDKLicense(licenseKey: String) {}

    override fun setTunnelLogPath(root: String) {}

    override fun setRegion(region: TkRegion) {}

    override fun getFreeChannel(sessionId: Int): Int = -1

    override fun releaseFreeChannel(sessionId: Int, sdkChannelId: Int) {}

    override val isUseTraceLibrary: Boolean = false
}
