/*
 * Holds one Wi-Fi network's SSID, signal text and encryption type code.
 */
package com.tutk.hestia.object;

public class WifiInfo {
    public String ssid;
    public String signal;
    public int enctype;

    public WifiInfo() {

    }
}
