/*
 * Public-field record of queue buffer sizes and short timeout values.
 */
package com.tutk.IOTC;

public class St_RDT_Status {
	public int BufSizeInSendQueue;
	public int BufSizeInRecvQueue;
	public short Timeout;
	public short TimeoutThreshold;
	
}
