package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's abort flag handed to blocking Nebula calls: abort() sets it.
 */
public class NebulaAbort {
    private volatile boolean mAbort;

    public void abort() {
        mAbort = true;
    }
}
