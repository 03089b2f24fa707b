/*
 * Declares one callback taking the channel number of a completed snapshot.
 */
package com.tutk.IOTC;

public interface CameraListener {

    void OnSnapshotComplete(int channel);

}
