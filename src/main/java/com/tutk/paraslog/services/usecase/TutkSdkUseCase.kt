/*
 * Switches the TUTK SDK's logging on or off entirely through reflection. For each of six API
 * classes, it builds a St_LogAttr holding a timestamped file path under the external cache's
 * SdkLog folder and a VERBOSE or SILENCE level taken from the SDK-log preference. It then calls
 * that class's static log-setting method with it. onCreate applies this once and reapplies it on
 * every preference change until onDestroy.
 */
package com.tutk.paraslog.services.usecase

import android.content.Context
import com.tutk.paraslog.utils.ParasPreferences
import java.io.File
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

class TutkSdkUseCase(context: Context) {

    private val appContext = context
    private val preferences: ParasPreferences = ParasPreferences.getInstance(context)

    private enum class TutkApi(val className: String, val methodName: String) {
        TUTKGlobalAPIs("com.tutk.IOTC.TUTKGlobalAPIs", "TUTK_Set_Log_Attr"),
        RDTAPIs("com.tutk.IOTC.RDTAPIs", "RDT_Set_Log_Attr"),
        P2PTunnelAPIs("com.tutk.IOTC.P2PTunnelAPIs", "P2PTunnelAgent_Set_Log_Path"),
        NebulaAPIs("com.tutk.IOTC.NebulaAPIs", "Nebula_Set_Log_Attr"),
        IOTCAPIs("com.tutk.IOTC.IOTCAPIs", "IOTC_Set_Log_Attr"),
        AVAPIs("com.tutk.IOTC.AVAPIs", "AV_Set_Log_Attr")
    }

    /**
     * Each toString value names a static field on com.tutk.IOTC.LogLevel, which getLogLevelField
     * reads by that name.
     */
    enum class TutkLogLevel(private val value: String) {
        VERBOSE("LEVEL_VERBOSE"),
        SILENCE("LEVEL_SILENCE");

        override fun toString(): String {
            return value
        }
    }

    companion object {
        /**
         * Reads the static TRACE flag of the SDK's LoadLibrary class, and any reflection failure
         * is thrown to the caller.
         */
        fun getTraceStatus(): Boolean {
            val loadLibrary = Class.forName("com.tutk.IOTC.util.LoadLibrary")
            val traceField = loadLibrary.getDeclaredField("TRACE")

            return traceField.getBoolean(null)
        }

        fun getSdkCacheDir(context: Context): File {
            val path = context.externalCacheDir!!.absolutePath + "/SdkLog/"
            val file = File(path)
            file.mkdirs()
            return file
        }
    }

    private fun getLogLevelField(logLevel: TutkLogLevel): Any? {
        val logLevelClass = Class.forName("com.tutk.IOTC.LogLevel")
        val levelField = logLevelClass.getDeclaredField(logLevel.toString())
        return levelField.get(null)
    }

    private fun getStatAttrClass(): Class<*> {
        return Class.forName("com.tutk.IOTC.St_LogAttr")
    }

    private fun createStatAttr(tutkApi: TutkApi, logLevel: TutkLogLevel): Any {
        val statAttrClass = getStatAttrClass()
        // Needs a no-argument constructor; the fields are then set with accessibility forced on,
        // so non-public fields also work.
        val statAttr = statAttrClass.newInstance()
        val levelField = statAttrClass.getDeclaredField("log_level")
        val pathField = statAttrClass.getDeclaredField("path")

        pathField.isAccessible = true
        pathField.set(statAttr, buildLogFilePath(tutkApi))
        levelField.isAccessible = true
        levelField.set(statAttr, getLogLevelField(logLevel))

        return statAttr
    }


    private fun buildLogFilePath(tutkApi: TutkApi): String {
        // Example result: <external cache>/SdkLog/RDTAPIs_<yyyy-MM-dd_HH-mm-ss>.log, with the enum
        // name as the prefix. Each apply passes a new path built from the current time.
        val timeStr = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(Date())
        return "${getSdkCacheDir(appContext).absolutePath}/${tutkApi}_${timeStr}.log"
    }

    private fun applyApiLogLevel(tutkApi: TutkApi) {
        val isSdkLogEnabled = preferences.isSdkLogEnabled()
        val level = if (isSdkLogEnabled) {
            TutkLogLevel.VERBOSE
        } else {
            TutkLogLevel.SILENCE
        }
        try {
            val clazz: Class<*> = Class.forName(tutkApi.className)
            val method: Method = clazz.getDeclaredMethod(tutkApi.methodName, getStatAttrClass())
            val argAttr = createStatAttr(tutkApi, level)
            val args: Array<Any?> = arrayOf(argAttr)
            method.isAccessible = true
            // The method is static, so the receiver is null.
            method.invoke(null, *args)
        } catch (e: Exception) {
            Timber.tag("ParasLog").w("set $tutkApi log failed " + e.message)
        }
    }

    private fun applyLogSettings() {
        applyApiLogLevel(TutkApi.TUTKGlobalAPIs)
        applyApiLogLevel(TutkApi.RDTAPIs)
        applyApiLogLevel(TutkApi.NebulaAPIs)
        applyApiLogLevel(TutkApi.IOTCAPIs)
        applyApiLogLevel(TutkApi.AVAPIs)
        applyApiLogLevel(TutkApi.P2PTunnelAPIs)
    }

    fun onCreate() {
        preferences.registerOnSdkLogStatusChangedListener(::onSdkLogStatusChanged)
        applyLogSettings()
    }

    fun onDestroy() {
        preferences.unRegisterOnSdkLogStatusChangedListener(::onSdkLogStatusChanged)
    }

    /**
     * The passed value is ignored because applyApiLogLevel reads the preference again itself.
     */
    private fun onSdkLogStatusChanged(isEnabled: Boolean) {
        applyLogSettings()
    }
}
