package com.tutk.IOTC;

/**
 * Connection statistics snapshot; each int is signed, so values are stored as they come.
 */
public class St_AvStatus {
	/** Round trip time unit:ms */
	public int RoundTripTime;
	/** Avapi version (MSB 2 Byte: Main Version, LSB 2 Byte: Sub Version) */
	public int AvVersion;
	/** Server BandWidth Resource Unit:Bits*/
	public int BandWidth;
	/** Amount of data on the route Unit:Bits*/
	public int InFlight;
	/** Cumulative number of packet loss */
	public int LostRate;
	/** Minimum Round trip time Unit:ms */
	public int MinRTT;
	/** Last message reply’s Bandwidth Unit:Bits */
	public int LastBw;
	/** Last message reply’s RTT Unit:Times */
	public int LastRtt;
	/** Last message reply’s Congestion Window Unit:Bytes */
	public int LastCwnd;
	
}
