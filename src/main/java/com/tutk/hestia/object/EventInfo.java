/*
 * Plain record for one row of an event list. The row is either an event with its title, timestamp,
 * duration, status and type, or a section header flagged by isSection with its date text.
 */
package com.tutk.hestia.object;

public class EventInfo {
    /**
     * Codes for eventType, where DEF_TYPE_ALL is 0; the values jump from 9 to 16, leaving 10 to 15
     * unused.
     */
    public static final int DEF_TYPE_ALL = 0;
    public static final int DEF_TYPE_MOTION_DECT = 1;
    public static final int DEF_TYPE_VIDEO_LOST = 2;
    public static final int DEF_TYPE_IO_ALARM = 3;
    public static final int DEF_TYPE_MOTION_PASS = 4;
    public static final int DEF_TYPE_VIDEO_RESUME = 5;
    public static final int DEF_TYPE_IO_ALARM_PASS = 6;
    public static final int DEF_TYPE_MOVIE = 7;
    public static final int DEF_TYPE_TIME_LAPSE = 8;
    public static final int DEF_TYPE_EMERGENCY = 9;

    public static final int DEF_TYPE_EXPT_REBOOT = 16;
    public static final int DEF_TYPE_SD_FAULT = 17;

    //fullTime with duration
    public static final int DEF_TYPE_FULLTIME = 18;

    public String eventTitle = "";
    public long eventTimestamp;
    public long eventDuration;
    public int eventStatus;
    public int eventType;

    //section header
    public boolean isSection;
    public String mSectionDate = "";
}
