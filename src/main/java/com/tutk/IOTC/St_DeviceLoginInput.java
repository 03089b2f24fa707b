package com.tutk.IOTC;

/**
 * Login credentials for a device; authKey is paired with authenticationType.
 */
public class St_DeviceLoginInput {
	/** Authentication type used for the device login. */
	public int authenticationType;
	public String authKey;
}
