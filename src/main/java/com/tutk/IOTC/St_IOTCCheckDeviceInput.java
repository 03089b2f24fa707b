package com.tutk.IOTC;

/**
 * Parameters for checking whether a device is online.
 */
public class St_IOTCCheckDeviceInput {

	/**
	 * Agent use IOTC_Check_Device_OnlineEx to check Device On or Off-line.<br>
	 */
	public int authenticationType;
	public String authKey;
	/** NULL-terminated string (ex. TW). */
	public String deviceRegion;
}
