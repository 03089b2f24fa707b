/*
 * Receives the audio format of each audio frame heard on a listened channel.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.VALI.util.AudioFormat;

public interface ListenerCallback {

    void getFrameData(int fCH, AudioFormat info);

}
