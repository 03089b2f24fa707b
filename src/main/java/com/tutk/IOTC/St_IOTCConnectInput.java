package com.tutk.IOTC;

/**
 * Options for connecting to a device by UID; the byte fields hold 0 or 1 flags.
 */
public class St_IOTCConnectInput {
	
	/**
	 * Agent en(dis)able use LAN to connect device.<br>
	 */
	public byte lanModeDisable;
	
	/** Agent en(dis)able use P2P mode to connect device.<br>
	 */
	public byte p2pModeDisable;
	/**
	 * Agent_Connect_ByUID timeout, range 0 ~ 255
	 */
	public int timeout;
	/** A number that specifies whether to use pre-determined Data Transmit Data Port 
	 *(see IOTC_Get_Login_Info) or not. 1: use, 0: do not use<br>
	 */
	public byte dataTransmitMode;
	/**
	 * Credential key checked according to authenticationType.
	 */
	public String authKey;
	public int authenticationType;
	/**
	 * NULL-terminated string (ex. TW).
	 */
	public String deviceRegion;
}
