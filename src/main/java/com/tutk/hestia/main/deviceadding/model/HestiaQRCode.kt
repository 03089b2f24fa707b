/*
 * Holds the fields of a device QR code, which Gson reads and writes under the short JSON keys
 * given by @SerializedName. An instance comes either from parse, which decodes scanned JSON, or
 * from one of the two factory methods, which set only the fields needed for an "iris" or "share"
 * purpose through the private setters. toString turns the object back into that compact JSON, and
 * toBitmap draws that text as a QR image. As a result, the encoded content is exactly the fields
 * that are non-null on the instance.
 */
package com.tutk.hestia.main.deviceadding.model

import android.graphics.Bitmap
import android.graphics.Color
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.tutk.hestia.utils.externelFunctions.dpToPx

class HestiaQRCode {
    /**
     * AP mode password.
     */
    @SerializedName("wp")
    var apModePassword: String? = null
        private set

    /**
     * AP mode SSID.
     */
    @SerializedName("w")
    var apModeSSid: String? = null
        private set

    /**
     * Bluetooth name.
     */
    @SerializedName("b")
    var bluetoothName: String? = null
        private set

    @SerializedName("cr")
    var credential: String? = null
        private set

    /**
     * Device region.
     */
    @SerializedName("re")
    var deviceRegion: String? = null
        private set

    /**
     * Firmware version.
     */
    @SerializedName("fw")
    var fwVer: String? = null
        private set

    /**
     * Iris realm.
     */
    @SerializedName("r")
    var irisRealm: String? = null
        private set

    /**
     * Iris URL.
     */
    @SerializedName("h")
    var irisUrl: String? = null
        private set

    /**
     * Nebula Link Local bind password.
     */
    @SerializedName("np")
    var nebulaLocalBindPassword: String? = null
        private set

    @SerializedName("ow")
    var owner: String? = null
        private set

    /**
     * PIN code.
     */
    @SerializedName("c")
    var pinCode: String? = null
        private set

    /**
     * Session id.
     */
    @SerializedName("s")
    var sessionId: String? = null
        private set

    /**
     * Device UDID.
     */
    @SerializedName("u")
    var udid: String? = null
        private set

    /**
     * WiFi Password or pair protocol array.
     */
    @SerializedName("p")
    private var wifiPasswordOrPairProtocols: JsonElement? = null
    /**
     * The "p" key holds either a JSON array of protocol strings or a plain password string. Only
     * the array form parses here. Any failure, including the string form, yields an empty list.
     */
    val protocols: ArrayList<String>
        get()= try {
            Gson().fromJson<ArrayList<String>>(this.wifiPasswordOrPairProtocols, object : TypeToken<ArrayList<String>>() {}.type)
        } catch (e: Exception) {
            arrayListOf()
        }

    /**
     * WiFi SSID.
     */
    @SerializedName("ss")
    var wifiSsid: String? = null
        private set

    @SerializedName("po")
    var purpose: String = ""
        private set

    override fun toString(): String {
        return Gson().toJson(this)
    }

    fun toBitmap(logo: Bitmap? = null): Bitmap {
        // The QR text is the toString JSON, drawn black on white with a side of 260f.dpToPx()
        // pixels, and the optional logo is passed through to the encoder.
        return QRCodeEncoder.syncEncodeQRCode(this.toString(),  260f.dpToPx().toInt(), Color.BLACK, Color.WHITE, logo)
    }

    companion object {
        /**
         * Malformed input does not throw. The exception is caught and a fresh instance with every
         * field at its default is returned, so a failed parse looks the same as a code that has no
         * keys.
         */
        fun parse(jsonData: String): HestiaQRCode {
            return try {
                Gson().fromJson(jsonData, HestiaQRCode::class.java)
            } catch (e: Exception) {
                HestiaQRCode()
            }
        }

        fun generateIrisQRCode(
            realm: String,
            region: String,
            sessionId: String,
            ssid: String,
            password: String
        ): HestiaQRCode {
            return HestiaQRCode().apply {
                this.purpose = "iris"
                this.irisRealm = realm
                this.sessionId = sessionId
                this.wifiSsid = ssid
                this.deviceRegion = region
                // The password is stored as a JSON string primitive under "p", so protocols on
                // this object returns an empty list.
                this.wifiPasswordOrPairProtocols = Gson().toJsonTree(password)
            }
        }

        fun generateNebulaLinkQRCode(
            udid: String,
            credential: String,
            fwVer: String,
            nickName: String,
            region: String,
            owner: String,
        ): HestiaQRCode {
            return HestiaQRCode().apply {
                this.purpose = "share"
                this.credential = credential
                this.udid = udid
                this.fwVer = fwVer
                // The nickname is written under the "b" key. A share code sets no Wi-Fi, PIN or
                // session fields.
                this.bluetoothName = nickName
                this.deviceRegion = region
                this.owner = owner
            }
        }
    }
}
