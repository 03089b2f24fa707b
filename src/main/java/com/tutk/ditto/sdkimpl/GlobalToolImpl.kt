/*
 * Implements GlobalTool by calling the static TUTK native APIs for the license key, version
 * strings, region code, log files and AV channel allocation. Log setup builds one St_LogAttr per
 * library, so each library writes its own file under the same root. Channel requests are passed
 * straight to the shared core helpers.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs
import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.LogLevel
import com.tutk.IOTC.NebulaAPIs
import com.tutk.IOTC.RDTAPIs
import com.tutk.IOTC.St_LogAttr
import com.tutk.IOTC.TUTKGlobalAPIs
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.GlobalTool
import com.tutk.ditto.core.TkRegion
import com.tutk.ditto.core.getAVFreeChannel
import com.tutk.ditto.core.releaseAVFreeChannel

class GlobalToolImpl : GlobalTool {

    @Throws(DittoError.SDK::class)
    override fun setSDKLicense(licenseKey: String) {
        val ret = TUTKGlobalAPIs.TUTK_SDK_Set_License_Key(licenseKey)
        // A negative return code is turned into a DittoError.SDK carrying that code; zero or a
        // positive code counts as accepted.
        if (ret < 0) {
            throw DittoError.SDK(ret, "Yor are using invalid license key.")
        }
    }

    /**
     * Only "AVAPIs" selects the AV version. Null and every other name, for example "RDTAPIs",
     * return the IOTC version.
     */
    override fun getSDKVersion(type: String?): String = when (type) {
        null -> IOTCAPIs.IOTC_Get_Version_String()
        AVAPIs::class.simpleName -> {
            AVAPIs.avGetAVApiVersionString()
        }
        else -> {
            IOTCAPIs.IOTC_Get_Version_String()
        }
    }

    override fun setSDKLogPath(root: String) {
        TUTKGlobalAPIs.TUTK_Set_Log_Attr(generateLogAttr(root, "log_global.txt"))
        NebulaAPIs.Nebula_Set_Log_Attr(generateLogAttr(root, "log_nebula.txt"))
        IOTCAPIs.IOTC_Set_Log_Attr(generateLogAttr(root, "log_iotc.txt"))
        AVAPIs.AV_Set_Log_Attr(generateLogAttr(root, "log_av.txt"))
        RDTAPIs.RDT_Set_Log_Attr(generateLogAttr(root, "log_rdt.txt"))
    }

    override fun setTunnelLogPath(root: String) {
        val p2PTunnelAPIs = TunnelAgentTools.APINullable()
        // Does nothing when the tunnel API is not available.
        p2PTunnelAPIs?.P2PTunnel_Set_Log_Attr(generateLogAttr(root, "log_tunnel.txt"))
    }

    private fun generateLogAttr(root: String, fileName: String): St_LogAttr = St_LogAttr().apply {
        // An empty root silences logging and leaves path unset. A root of "/logs" gives
        // "/logs/log_av.txt" for the AV library.
        if (root.isEmpty()) {
            log_level = LogLevel.LEVEL_SILENCE
        } else {
            path = "$root/$fileName"
        }
    }

    override fun setRegion(region: TkRegion) {
        TUTKGlobalAPIs.TUTK_SDK_Set_Region_Code(region.code)
    }

    override fun getFreeChannel(sessionId: Int): Int {
        return getAVFreeChannel(sessionId)
    }

    override fun releaseFreeChannel(sessionId: Int, sdkChannelId: Int) {
        releaseAVFreeChannel(sessionId, sdkChannelId)
    }

    override val isUseTraceLibrary: Boolean
        get() = true
}
