/*
 * Carries one event's fields so they can be shown and played back. The fields are filled from an
 * EventInfo plus a device name, and the object is passed between Android components as a
 * Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.tutk.hestia.main.vsaas.events

import android.os.Parcel
import android.os.Parcelable

import com.tutk.cloud.vsaas.event.model.EventInfo

class VsaasEventInfo() : Parcelable {
    var udid="" //device
    var pk=""
    var videoUrl = ""
    var sectionDate =""

    var deviceName =""
    var timestamp = 0L
    var type = 0
    var isArchive: Boolean = false
    var isSection: Boolean = false

    var id = 0

    /**
     * Only the event's own fields are copied; videoUrl, sectionDate and isSection keep their
     * defaults. The start time is widened to Long.
     */
    constructor(event: EventInfo,deviceName: String) : this() {
        udid = event.device
        id = event.eventId
        timestamp = event.startTime.toLong()
        type = event.eventType
        isArchive = event.isArchive
        pk = event.pk
        this.deviceName = deviceName
    }



    /**
     * Any field added later must go in the same position here and in writeToParcel, or every later
     * field is misread. Kotlin's toString on a null string gives the text "null", while a null
     * deviceName becomes empty.
     */
    constructor(parcel: Parcel) : this() {
        udid = parcel.readString().toString()
        timestamp = parcel.readLong()
        type = parcel.readInt()
        // Booleans travel as one byte, and any nonzero value reads as true, matching the 1 or 0
        // written below.
        isArchive = parcel.readByte() != 0.toByte()
        pk = parcel.readString().toString()
        videoUrl = parcel.readString().toString()
        sectionDate = parcel.readString().toString()
        isSection = parcel.readByte() != 0.toByte()
        id= parcel.readInt()
        deviceName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(udid)
        parcel.writeLong(timestamp)
        parcel.writeInt(type)
        parcel.writeByte(if (isArchive) 1 else 0)
        parcel.writeString(pk)
        parcel.writeString(videoUrl)
        parcel.writeString(sectionDate)
        parcel.writeByte(if (isSection) 1 else 0)
        parcel.writeInt(id)
        parcel.writeString(deviceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VsaasEventInfo> {
        override fun createFromParcel(parcel: Parcel): VsaasEventInfo {
            return VsaasEventInfo(parcel)
        }

        override fun newArray(size: Int): Array<VsaasEventInfo?> {
            return arrayOfNulls(size)
        }
    }
}
