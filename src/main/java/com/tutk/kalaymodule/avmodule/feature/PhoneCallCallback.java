/*
 * Receiver for PhoneCall: getResponse gets per-channel status codes, and onDevcieAVRequest gets
 * device-initiated audio or video start and stop requests.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.info.AVRequestType;

public interface PhoneCallCallback {
    void getResponse(AVDelegate delegate, int channel, int status);

    void onDevcieAVRequest(int channel, AVRequestType type);
}
