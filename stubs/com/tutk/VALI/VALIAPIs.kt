package com.tutk.VALI

import android.content.Context
import com.tutk.IOTC.AVAPIs
import com.tutk.IOTC.IOTCAPIs
import com.tutk.VALI.aidl.OnLanSearchListener

/**
 * Stand-in for the vendor VALI SDK's entry class (its native library cannot be had here): it loads
 * the VALI native stand-in (stubs/native/VALI.c) and hands out the project's own VALI wrappers for
 * one camera UID, plus the LAN and Bluetooth set-up controls shared by all cameras. Called members
 * only.
 */
class VALIAPIs(context: Context, uid: String) {

    enum class INTERRUPT_TYPE {
        TYPE_SPEAKER
    }

    val connection = ValiConnection(context, uid)
    val audio = ValiAudio(uid)
    val video = ValiVideo(uid)
    val info = ValiInformation(uid)
    val ioCtrl = ValiIOCtrl(uid)
    val record = ValiRecord(uid)
    val token = ValiToken(uid)

    companion object {
        init {
            System.loadLibrary("VALI")
        }

        @JvmField
        val iotcVer: String = IOTCAPIs.IOTC_Get_Version_String()

        @JvmField
        val avVer: String = AVAPIs.avGetAVApiVersionString()

        val lanCtrl: LanCtrl by lazy { LanCtrl() }

        val bluetoothCtrl: BluetoothCtrl by lazy { BluetoothCtrl() }

        fun setMasterRegion(region: ValiConnection.Region) = ValiConnection.setMasterRegion(region)

        fun setMaxCameraLimit(sessionLimit: Int, channelLimit: Int) =
            ValiConnection.setMaxCameraLimit(sessionLimit, channelLimit)

        fun lanSearchStart(timeSec: Int, listener: OnLanSearchListener) =
            ValiConnection.lanSearchStart(timeSec, listener)

        fun lanSearchStop() = ValiConnection.lanSearchStop()

        fun deInit(): Int = ValiConnection.deInit()
    }
}
