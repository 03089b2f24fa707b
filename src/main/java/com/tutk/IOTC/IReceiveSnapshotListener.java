/*
 * Declares one callback that hands over a snapshot as a Bitmap.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IReceiveSnapshotListener  {
	
	void receiveSnapshot(Bitmap bitmap);

}
