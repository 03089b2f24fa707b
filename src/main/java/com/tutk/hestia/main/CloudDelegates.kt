/*
 * Abstract contract for cloud-backed device data. It lists and looks up device managers, fetches
 * firmware information and device and UI profiles as RxJava Singles, and updates or deletes
 * devices as Completables. HausetopiaModule binds it to CloudRepository. A few synchronous methods
 * return nothing: they clear, sort or set up device managers.
 */
package com.tutk.hestia.main

import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.api.http.responses.FirmwareInformationResponse
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.deviceadding.AddDeviceRequestParameter
import com.tutk.hestia.main.uiprofile.UIProfile

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

abstract class CloudDelegates {

  abstract fun getDeviceManagers(): List<DeviceManager>

  /**
   * Overloaded for a String or a UDID id. The return type is nullable, so callers must handle the
   * case where no manager matches.
   */
  abstract fun findDeviceManager(udid: String): DeviceManager?

  abstract fun findDeviceManager(udid: UDID): DeviceManager?

  abstract fun getDevice(): Single<List<DeviceManager>>

  abstract fun getFirmwareVersion(udid: UDID): Single<FirmwareInformationResponse>

  abstract fun getDeviceProfile(udid: UDID, fwVer: String): Single<DeviceProfile>

  abstract fun getUIProfile(udid: UDID, fwVer: String): Single<UIProfile>

  abstract fun updateFwVer(udid: UDID, fwVer: String): Completable

  abstract fun updateName(udid: UDID, name: String): Completable

  abstract fun deleteNode(udid: String): Completable

  abstract fun deleteNodes(removeList: List<DeviceManager>): Completable

  abstract fun deleteDevice(udid: UDID): Completable

  abstract fun clearDeviceManagers()

  abstract fun setupNodeInLocal(addDeviceParam: AddDeviceRequestParameter)

  abstract fun sortDeviceManagers()


}
