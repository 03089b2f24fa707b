/*
 * One asynchronous lookup that turns a certKey and a firmware version string into a
 * ServerDeviceProfileResponse.
 */
package com.tutk.service;

import com.tutk.cloud.certification.model.ServerDeviceProfileResponse;
import io.reactivex.rxjava3.core.Single;

public interface CertificationService {
    Single<ServerDeviceProfileResponse> getProfile(String certKey, String firmwareVersion);
}
