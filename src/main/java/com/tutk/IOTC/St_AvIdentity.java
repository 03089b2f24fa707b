/*
 * Holds an identity string alongside a separately stored length.
 */
package com.tutk.IOTC;

public class St_AvIdentity {
	public int length;
	public String identity = null;
}
