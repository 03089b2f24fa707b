/*
 * Declares one callback that passes an integer result and a byte array.
 */
package com.tutk.IOTC;

public interface OnLineResultCBListener {
	
	void onLineResultCB(int result, byte[] data);
	
}
