/*
 * Callback contract for reporting an id together with a KalayErrors constant.
 */
package com.tutk.kalaymodule.error;

public interface KalayErrorsListener {
	public static final int DEFAULT_ID = 0;

	public void onErrors(int nId, KalayErrors em);
}
