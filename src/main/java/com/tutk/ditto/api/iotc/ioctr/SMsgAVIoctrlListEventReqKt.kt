/*
 * Event type codes for SMsgAVIoctrlListEventReq, which writes its type as a single byte, where 0
 * lists all events; the JvmName lets Java read them as SMsgAVIoctrlListEventReqKt constants.
 */
@file:JvmName("SMsgAVIoctrlListEventReqKt")

package com.tutk.ditto.api.iotc.ioctr

const val AVIOCTRL_EVENT_ALL = 0x00
const val AVIOCTRL_EVENT_MOTIONDECT = 0x01
const val AVIOCTRL_EVENT_VIDEOLOST = 0x02
const val AVIOCTRL_EVENT_IOALARM = 0x03
const val AVIOCTRL_EVENT_MOTIONPASS = 0x04
const val AVIOCTRL_EVENT_VIDEORESUME = 0x05
const val AVIOCTRL_EVENT_IOALARMPASS = 0x06
const val AVIOCTRL_EVENT_MOVIE = 0x07
const val AVIOCTRL_EVENT_TIME_LAPSE = 0x08
const val AVIOCTRL_EVENT_EMERGENCY = 0x09

/**
 * Codes jump from 0x09 to 0x10, so 0x0A through 0x0F have no constant here.
 */
const val AVIOCTRL_EVENT_EXPT_REBOOT = 0x10
const val AVIOCTRL_EVENT_SDFAULT = 0x11

const val AVIOCTRL_EVENT_FULLTIME_RECORDING = 0x12
const val AVIOCTRL_EVENT_PIR = 0x13
const val AVIOCTRL_EVENT_RINGBELL = 0x14
const val AVIOCTRL_EVENT_SOUND = 0x15

const val AVIOCTRL_EVENT_INTRUSION = 0x16
const val AVIOCTRL_EVENT_LINE_CROSS = 0x17
const val AVIOCTRL_EVENT_LOITER = 0x18
const val AVIOCTRL_EVENT_PEOPLE_GATHER = 0x19
