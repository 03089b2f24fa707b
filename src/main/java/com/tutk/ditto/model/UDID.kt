package com.tutk.ditto.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@ExperimentalSerializationApi
@Serializable(with = UDIDSerializer::class)
class UDID : Parcelable {
    var savingKey: String = ""
        private set
    var childId: String = ""
        private set
    var parentUdid: String = ""
        private set
    var isCombined: Boolean = false
        private set

    /**
     * Splits on ":" only when there are exactly two pieces; "abc:3" gives parent "abc", child "3",
     * combined. Zero or several colons keep the whole string as the parent. An empty string leaves
     * every field empty and uncombined.
     */
    constructor(cloudUdid: String) {
        if (cloudUdid.isNotEmpty()) {
            val udidPieces = cloudUdid.split(":").toTypedArray()
            if (udidPieces.size == 2) {
                parentUdid = udidPieces[0]
                childId = udidPieces[1]
                isCombined = true
            } else {
                parentUdid = cloudUdid
            }
            savingKey = cloudUdid
        }
    }

    fun isEmpty(): Boolean {
        return savingKey.isEmpty()
    }

    val connectKey: String
        /**
         * This one is used in connecting device,
         * which [parentUdid] is precise value.
         */
        get() = parentUdid

    /**
     * First UDID_CERT_KEY_LENGTH characters of the connect key, or "" when it is shorter; a
     * 40-character key yields its first 20.
     */
    val certKey: String
        get() = if (connectKey.length < UDID_CERT_KEY_LENGTH) ""
        else connectKey.substring(0, UDID_CERT_KEY_LENGTH)

    /**
     * Only a combined UDID whose child part is all digits gives a channel; "abc:7" gives 7,
     * "abc:x", "abc:" and "abc" give 0.
     */
    val deviceChannelId: Int
        get() = if (isCombined && childId.isNotEmpty() && TextUtils.isDigitsOnly(childId)) childId.toInt() else 0

    /**
     * This one can be used as key in saving data locally.
     */
    override fun toString(): String {
        return savingKey
    }

    /**
     * An empty UDID equals nothing, not even itself. Matching ignores case and also accepts a
     * plain String; hashCode ignores case too, so "AB" and "ab" hash the same.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            savingKey.isEmpty() -> false
            other is UDID -> other.savingKey.equals(savingKey, true)
            other is String -> other.equals(savingKey, true)
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return savingKey.lowercase().hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(savingKey)
        dest.writeString(childId)
        dest.writeString(parentUdid)
        dest.writeByte(if (isCombined) 1.toByte() else 0.toByte())
    }

    /**
     * Fields are read back in the same order writeToParcel wrote them; both must change together.
     */
    constructor(parcel: Parcel) : this("") {
        savingKey = parcel.readString() ?: ""
        childId = parcel.readString() ?: ""
        parentUdid = parcel.readString() ?: ""
        isCombined = parcel.readByte().toInt() != 0
    }

    /**
     * Rebuilds through the combined form, so the new key is "parent:child"; if either part
     * contains ":" the result is not combined.
     */
    fun replaceUDID(newParentUdid: String, newChildId: String) {
        val udid = createCombinedUDID(newParentUdid, newChildId)

        savingKey = udid.savingKey
        childId = udid.childId
        parentUdid = udid.parentUdid
        isCombined = udid.isCombined
    }
    fun isPublicUDID(): Boolean {
        return connectKey.length == 40
    }
    /**
     * The companion is named CREATOR so Parcelable can find it as a static field.
     */
    companion object CREATOR : Parcelable.Creator<UDID> {
        override fun createFromParcel(parcel: Parcel): UDID {
            return UDID(parcel)
        }

        override fun newArray(size: Int): Array<UDID?> {
            return arrayOfNulls(size)
        }

        fun createCombinedUDID(parentUdid: String, childId: String): UDID {
            return UDID("$parentUdid:$childId")
        }
    }
}
