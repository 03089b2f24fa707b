/*
 * Holds a date-time as an 8-byte little-endian record (a 16-bit year, then month, day, weekday,
 * hour, minute and second bytes) that serves as both request and parsed response. Whether built
 * from fields, from epoch millis or by parsing, it ends in setupCalendar, which reads the fields
 * as GMT and caches their epoch millis. A year of -1 marks an unset time: nothing is computed,
 * formatting yields null and printing falls back to the interface default.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser
import com.tutk.ditto.api.iotc.general.toByteArrayLittleEndian
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * STimeDay
 *
 *   nativeC struct
 *
 *  +++++++++++++++++++++++++++++++++++++++
 *  |                                     |
 *  |
 *  |  short        year;                 |       -1
 *  |  char         month;                |       01-12
 *  |  char         day;                  |       01-31
 *  |  char         wday;                 |
 *  |  char         hour;                 |       00-23
 *  |  char         minute;               |       00-59
 *  |  char         second;               |       00-59
 *  |
 *  |                                     |
 *  +++++++++++++++++++++++++++++++++++++++
 */
data class STimeDay(
  @IntUnit(IntUnit.ByteSize.Bit16) var year: Short = -1,
  @IntUnit(IntUnit.ByteSize.Bit8) var month: Byte = 1,
  @IntUnit(IntUnit.ByteSize.Bit8) var day: Byte = 1,
  @IntUnit(IntUnit.ByteSize.Bit8) var wday: Byte = 0,
  @IntUnit(IntUnit.ByteSize.Bit8) var hour: Byte = 0,
  @IntUnit(IntUnit.ByteSize.Bit8) var minute: Byte = 0,
  @IntUnit(IntUnit.ByteSize.Bit8) var second: Byte = 0,
) : IOCtrlStruct.Resp<STimeDay>, IOCtrlStruct.Req {

  override val id: Int get() = 0x00

  /**
   * Splits the millis into GMT fields, turning Calendar's 0-based month into 1-based and its
   * Sunday=1 weekday into Sunday=0; second is forced to 0, so the recomputed millis drop to the
   * whole minute.
   */
  constructor(timeInMillis: Long) : this() {
    eventCalendar.timeInMillis = timeInMillis
    year = eventCalendar.get(Calendar.YEAR).toShort()
    month = (eventCalendar.get(Calendar.MONTH) + 1).toByte() // Calendar Month Base 0
    day = eventCalendar.get(Calendar.DAY_OF_MONTH).toByte()
    wday = (eventCalendar.get(Calendar.DAY_OF_WEEK) - 1).toByte() // Calendar Sunday Base 1
    hour = eventCalendar.get(Calendar.HOUR_OF_DAY).toByte()
    minute = eventCalendar.get(Calendar.MINUTE).toByte()
    second = 0
    setupCalendar()

  }

  /**
   * Stays 0 while year is -1, because setupCalendar then returns early.
   */
  val timeInMillisWithoutDST: Long get() = eventTimeInMillis
  private var eventTimeInMillis: Long = 0
  private val timeZone = TimeZone.getTimeZone("GMT")
  private val eventCalendar = Calendar.getInstance(timeZone)
  private val isInvalidTime: Boolean
    get() {
      return year == (-1).toShort()
    }

  init {
    setupCalendar()
  }

  private fun setupCalendar() {
    if (isInvalidTime) return
    // month - 1 turns a stored 3 into Calendar's index 2, and wday is ignored because Calendar
    // derives the weekday itself.
    eventCalendar[year.toInt(), month - 1, day.toInt(), hour.toInt(), minute.toInt()] = second.toInt()
    // Clears the milliseconds of the current time left by getInstance.
    eventCalendar[Calendar.MILLISECOND] = 0
    eventTimeInMillis = eventCalendar.getTimeInMillis()
  }

  override fun toByteArray(): ByteArray {
    return year.toByteArrayLittleEndian() + month + day + wday + hour + minute + second
  }

  /**
   * Reruns setupCalendar on the parsed instance so the cached millis follow the parsed fields, and
   * a null parse gives an unset default.
   */
  override fun parseContent(content: ByteArray): STimeDay {
    val result = LittleEndianByteArrayParser.parse(content, STimeDay::class)
    return result?.also {
      it.setupCalendar()
    } ?: STimeDay()
  }

  override fun size(): Int = 8

  override fun print(isNeedShowContent: Boolean): String {
    return formatWithDefaultPattern() ?: super<IOCtrlStruct.Req>.print(isNeedShowContent)
  }

  override fun print(content: String): String {
    return formatWithDefaultPattern() ?: super<IOCtrlStruct.Resp>.print(content)
  }

  fun formatToString(pattern: String?): String? {
    if (isInvalidTime) {
      return null
    } else {
      val sdf = if (pattern == null) SimpleDateFormat() else SimpleDateFormat(pattern, Locale.getDefault())
      // The fields are kept as GMT but shown in the local zone, so hour 10 prints as 18 under
      // UTC+8.
      sdf.timeZone = TimeZone.getDefault()
      return sdf.format(eventCalendar.time)
    }
  }

  fun formatWithDefaultPattern(): String? {
    return formatToString("yyyy-MM-dd HH:mm:ss")
  }
}
