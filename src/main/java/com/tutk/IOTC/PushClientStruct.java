/*
 * Six public int fields grouping a push client's channel and timing settings.
 */
package com.tutk.IOTC;

public class PushClientStruct {
    public int avCanal;
    public int iotcChannel;
    public int pushAvCanal;
    public int pushInterval;
    public int pushStart;
    public int pushStartTime;
}
