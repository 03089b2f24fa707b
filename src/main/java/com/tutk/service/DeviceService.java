/*
 * Device calls: both list calls resolve to the same DeviceInfoResponse, adding yields an
 * AddDeviceResponse, and updates and removal, keyed by udid, only complete or fail.
 */
package com.tutk.service;

import com.tutk.cloud.dm.device.model.AddDeviceParameter;
import com.tutk.cloud.dm.device.model.AddDeviceResponse;
import com.tutk.cloud.dm.device.model.UpdateDeviceParameter;
import com.tutk.cloud.model.DeviceInfoResponse;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface DeviceService {
    Single<DeviceInfoResponse> getDevices();
    Single<DeviceInfoResponse> getVSaaSDevices();
    Single<AddDeviceResponse> addDevice(AddDeviceParameter parameter);
    Completable updateDevice(UpdateDeviceParameter parameter, String udid);
    Completable updateDeviceByNVR(UpdateDeviceParameter parameter, String udid);
    Completable removeDevice(String udid);
}
