/*
 * Wraps a Request feature built from the given IPCamera and IOTC Camera. It is reachable both as
 * the public request field and through getRequest.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.Request;

public class Commands extends Service {

    private final static String TAG = "Commands";

    public Request request = null;

    public Commands(IPCamera fCamera, Camera fIOTCCamera) {
        super("Commands");
        request = new Request(fCamera, fIOTCCamera);
    }

    public Request getRequest() {
        return request;
    }

}
