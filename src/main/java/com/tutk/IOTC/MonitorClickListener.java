/*
 * Declares one callback, OnClick, with no arguments and no result.
 */
package com.tutk.IOTC;

public interface MonitorClickListener {
	
	public void OnClick();

}
