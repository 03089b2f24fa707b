/*
 * Receives an error code, time value, zone name and database version string.
 */
package com.tutk.kalaymodule.avmodule.feature;

public interface TimeZoneCallback {
    void getTimeZone(int fErr, int fTime, String fName, String fTZDBString);
}
