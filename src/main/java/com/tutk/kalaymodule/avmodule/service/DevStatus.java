/*
 * Holds the device information and OTA features for one camera. Both are built eagerly from the
 * same IPCamera and IOTC Camera pair and exposed as public fields with matching getters.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.Information;
import com.tutk.kalaymodule.avmodule.feature.OTA;

public class DevStatus extends Service {

    private static final String TAG = "DevStatus";

    public Information information = null;

    public OTA ota = null;

    public DevStatus(IPCamera fCamera, Camera fIOTCCamera) {
        super("DevStatus");
        information = new Information(fCamera, fIOTCCamera);
        ota = new OTA(fCamera, fIOTCCamera);
    }

    public Information getInformation() {
        return information;
    }

    public OTA getOTA() {
        return ota;
    }

}
