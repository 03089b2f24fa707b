package com.tutk.IOTC;

/**
 * UDID and device name kept as raw UTF-8 bytes, null until set.
 */
public class st_UDIDInfo {
	
	
	/** UDID (UTF-8 encoding) */
	public byte[]UDID = null;
	/** Set UDID’s device name (UTF-8 encoding)
	 * */
	public byte[] device_name = null;
}
