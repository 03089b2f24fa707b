/*
 * Carries the fields for every push command, with empty-string defaults so callers set only the
 * fields a command uses; syncMap builds the device list in encoded form each time it is read.
 */
package com.tutk.cloud.push.model

import java.util.Base64
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class PushParameter(
    val token:String = "",
    val appid:String = "",
    val lang:String = "",
    val uuid:String = "",
    val udid:String = "",
    val os:String = "",
    val osver:String = "",
    val appver:String = "",
    val model:String = "",
    val interval:String = "",
    val alias:String = "",
    val devices:List<DeviceModel> = emptyList()
){
    val syncMap: String
        @Throws(JSONException::class)
        get() {
            val mapArray = JSONArray()

            // Each device becomes an object with the keys uid, interval and alias, and its udid
            // goes under "uid"; an empty list yields "[]".
            devices.map {
                val json = JSONObject()
                json.put("uid",it.udid)
                json.put("interval",it.interval)
                json.put("alias",it.alias)
                mapArray.put(json)
            }

            // The JSON text is turned into UTF-8 bytes and then standard padded Base64; for
            // example, "[]" becomes "W10=".
            return Base64.getEncoder().encodeToString(mapArray.toString().toByteArray(Charsets.UTF_8))
        }
}
