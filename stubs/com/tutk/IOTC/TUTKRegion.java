package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's region codes.
 */
public enum TUTKRegion {
    REGION_ALL(0), REGION_CN(1), REGION_EU(2), REGION_US(3), REGION_ASIA(4);

    private final int value;

    TUTKRegion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
