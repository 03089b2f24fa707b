/*
 * Binds devices found while adding devices. It connects to a device over Nebula, reads its
 * profile, enriches that profile from the certification server and registers the result with the
 * DM server through DeviceService. bind chains these steps into one Single, puts a timeout on the
 * connection step and disconnects when the chain ends. A gateway also fetches its nodes, and
 * bindNodes binds each one by reusing bind with a parent-prefixed UDID. When the server reports no
 * certification profile, checkError sends a whitelisted device in debug mode to the local
 * developer-device table instead, and setDeviceName renames a device in whichever store holds it.
 */
package com.tutk.hestia.usecase

import android.content.Context
import com.tutk.cloud.dm.device.model.AddDeviceParameter
import com.tutk.cloud.dm.device.model.UpdateDeviceParameter
import com.tutk.cloud.model.CustomData
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.model.UDID
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoDeveloperDeviceInfo
import com.tutk.hestia.device.DeviceType
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.main.deviceadding.AddDeviceRequestParameter
import com.tutk.hestia.main.deviceadding.model.AddGatewayDevice
import com.tutk.hestia.main.deviceadding.model.AddNebulaDevice
import com.tutk.hestia.main.deviceadding.model.AddNodeDevice
import com.tutk.hestia.main.deviceadding.model.CommandNodesResponse
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import com.tutk.hestia.utils.ErrorUtil
import com.tutk.hestia.utils.ServerErrorCode
import com.tutk.hestia.utils.trackBindError
import com.tutk.hestia.utils.trackDmUnknownError
import com.tutk.hestia.utils.trackGeneralTimeoutError
import com.tutk.hestia.utils.trackGetDeviceProfileOnServerFailed
import com.tutk.service.DeviceService
import com.tutk.tutkanalytics.TutkAnalytics
import dagger.Reusable
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import timber.log.Timber

@Reusable
class BindingUseCase @Inject constructor(
  @ApplicationContext private val context: Context,
  private val cloudAPIs: CloudDelegates,
  private val deviceService: DeviceService,
  private val appDatabase: AppDatabase
) {
  companion object {
    private const val TAG = "BindingUseCase"
    /**
     * Seconds nebulaConnect may take before bind fails with TimeoutException; the same number is
     * quoted in the analytics message.
     */
    private const val BINDING_TIMEOUT_TIME_SEC = 45
  }

  fun isDebugMode(): Boolean {
    return appDatabase.isDebugMode(context)
  }

  fun isDeviceExist(udid: String): Boolean {
    return cloudAPIs.findDeviceManager(udid) != null
  }

  /**
   * Maps each function-set string to a protocol by substring test, with the first match winning
   * for each entry and unmatched entries dropped. The HashSet collapses duplicates, so
   * ["webrtcEx", "webrtc"] yields ["webrtc"], and the order of the result is not defined.
   */
  internal fun getProtocols(deviceProfile: DeviceProfile): List<String> {
    val protocols = HashSet<String>()
    deviceProfile.functionSets.forEach {
      // Tested before "IOTCAV:", so an entry containing both substrings counts only as webrtc.
      if (it.contains("webrtcEx") || it.contains("webrtc")) {
        protocols.add("webrtc")
      } else if (it.contains("IOTCAV:")) {
        protocols.add("iotc-av")
      } else if (it.contains("tunnel")) {
        protocols.add("rtsp-iotc-tunnel")
      }
    }
    return protocols.toList()
  }

  /**
   * translateParameter runs after the server profile check and before the DM upload, so callers
   * can rewrite the parameter; the default returns it unchanged.
   */
  fun bind(device: AddNebulaDevice, translateParameter: (AddDeviceRequestParameter) -> AddDeviceRequestParameter = { it }): Single<AddDeviceRequestParameter> {
    return device.nebulaConnect()
      .timeout(BINDING_TIMEOUT_TIME_SEC.toLong(), TimeUnit.SECONDS)
      .delay(1L, TimeUnit.SECONDS)
      .flatMap {
        Timber.tag("AddDevice").d("Get device profile from device...")
        // retry(2L) allows up to three profile reads before the error reaches doOnError.
        device.profile.retry(2L).map { deviceProfile ->
          Timber.tag("AddDevice").d("Device profile got --> FW version = ${deviceProfile.fwVer}")
          AddDeviceRequestParameter(
            device.deviceUdid, deviceProfile.fwVer, device.getDittoConnector().credential,
            deviceProfile.type, deviceProfile.name
          )
        }
      }
      .flatMap(this::checkDeviceProfileOnServer)
      .doOnError { error ->
        Timber.tag("AddDevice").d("Add device timeout --> ${error.message}")
        // This handler sits before the DM upload, so upload failures are not tracked here;
        // addDeviceToServer tracks them itself.
        if (error is TimeoutException) {
          TutkAnalytics.trackGeneralTimeoutError(device.deviceUdid, "Bind process timeout( < ${BINDING_TIMEOUT_TIME_SEC} sec.)")
        } else {
          TutkAnalytics.trackBindError(device.deviceUdid, error, "Bind process failed: ${error.message}")
        }
      }
      .map(translateParameter)
      .flatMap { addDeviceToServer(device, it); }
      .doFinally {
        // doFinally fires on success, error or disposal. The disconnect runs fire-and-forget on
        // the io scheduler, and its observer disposes itself either way, so a failed disconnect
        // never changes the bind result.
        device.nebulaDisconnect()
          .subscribeOn(Schedulers.io())
          .subscribe(object : DisposableCompletableObserver() {
            override fun onComplete() {
              dispose()
            }

            override fun onError(e: Throwable) {
              dispose()
            }
          })
      }
  }

  /**
   * Nodes are bound concurrently through flatMapSingle. A failing node becomes an error entry via
   * newError instead of failing the whole list, so the list has one entry per node, in completion
   * order rather than input order.
   */
  fun bindNodes(parentUdid: String, nodes: List<CommandNodesResponse.Content.Node>): Single<List<AddDeviceRequestParameter>> {
    val addDevices = nodes.map { AddNodeDevice(it.udid, it.ctxString) }
    return Flowable.fromIterable(addDevices)
      .flatMapSingle { device ->
        bind(device) {
          // Parent "P" and node "N" give "P:N". The rewrite happens after the server check, so the
          // profile lookup used the bare node UDID.
          it.udid = nodeUdid(parentUdid, it.udid)
          it
        }.onErrorReturn { AddDeviceRequestParameter.newError(device, it) }
      }
      .toList()
  }

  private fun nodeUdid(parentUdid: String, nodeUdid: String): String {
    return "$parentUdid:$nodeUdid"
  }

  /**
   * Mutates and returns the same parameter object. Server type and name replace the
   * device-reported values only when they are non-empty.
   */
  private fun checkDeviceProfileOnServer(parameter: AddDeviceRequestParameter): Single<AddDeviceRequestParameter> {
    Timber.tag("AddDevice").d("Get device profile form certification server, fw version is ${parameter.fwVer}")
    return cloudAPIs.getDeviceProfile(UDID(parameter.udid), parameter.fwVer)
      .doOnSuccess {
        Timber.tag("AddDevice").d("Got device profile form certification server.")
        if (it.type.isNotEmpty()) {
          parameter.type = it.type
        }
        if (it.name.isNotEmpty()) {
          parameter.displayName = it.name
        }
      }
      .map { deviceProfile ->
        if (deviceProfile.functionSets.any { it == FunctionSet.CloudRecording.toString() }) {
          Timber.tag("AddDevice").d("Supported vsaas")
          parameter.addSupportVsaas()
        }
        // Assigned unconditionally, so a profile without the Gateway function set clears the flag.
        parameter.isSupportGateway = deviceProfile.functionSets.any { it == DeviceType.Gateway.toString() }

        val protocols = getProtocols(deviceProfile)
        if (protocols.isNotEmpty()) {
          // customData is left as it was when no protocol matched.
          parameter.customData = CustomData(protocols = protocols)
        }
        parameter
      }
      .onErrorResumeNext { error ->
        Timber.tag("AddDevice").d("Get device profile form certification server failed: ${error.message}")
        TutkAnalytics.trackGetDeviceProfileOnServerFailed(parameter.udid, error)
        // checkError may throw, and a throw inside onErrorResumeNext becomes the stream's error.
        checkError(error, parameter)
      }
  }

  /**
   * Only GET_CERTIFICATION_PROFILE_FAILED falls back to local storage; every other error is
   * rethrown unchanged.
   */
  internal fun checkError(error: Throwable, parameter: AddDeviceRequestParameter): Single<AddDeviceRequestParameter> {
    return when {
      error is ErrorUtil && error.errorCode == ServerErrorCode.GET_CERTIFICATION_PROFILE_FAILED.code -> addDeviceToLocal(parameter)
      else -> throw error
    }
  }

  private fun isLocalWhiteList(udid: UDID): Boolean {
    // The whitelist lookup passes true, while addDeviceToLocal looks up and inserts existing local
    // entries with false.
    return appDatabase.developerDeviceInfo().query(udid, true) != null
  }

  private fun addDeviceToLocal(parameter: AddDeviceRequestParameter): Single<AddDeviceRequestParameter> {
    // These checks run eagerly when addDeviceToLocal is called, so they throw before any Single is
    // created.
    if (!isDebugMode() || !isLocalWhiteList(UDID(parameter.udid))) {
      throw ErrorUtil("Try to add the device to local but it's udid is not inside the WhiteList.")
    }
    val isDeviceExistOnLocal = appDatabase.developerDeviceInfo().query(UDID(parameter.udid), false) != null
    if (cloudAPIs.findDeviceManager(parameter.udid) != null || isDeviceExistOnLocal) {
      throw ErrorUtil("Try to add the device to local but it's already added.")
    }

    // The insert happens on subscription, on whichever thread subscribes.
    return Single.create<AddDeviceRequestParameter> {
      val pk = UDID(parameter.udid)
      appDatabase.developerDeviceInfo().insert(DaoDeveloperDeviceInfo(pk, false).apply {
        fwVer = parameter.fwVer
        credential = parameter.credential
        displayName = parameter.displayName
      })
      it.onSuccess(parameter)
    }
  }

  private fun addDeviceToServer(nebulaDevice: AddNebulaDevice, parameter: AddDeviceRequestParameter): Single<AddDeviceRequestParameter> {
    Timber.tag("AddDevice").d("Add device to DM Server: ${parameter.udid}")
    val addDeviceParameter = parameter.transferToAddDeviceParameter()
    // The gateway path needs both the server's gateway flag and a gateway device object; anything
    // else gets a plain upload.
    return if (parameter.isSupportGateway && nebulaDevice is AddGatewayDevice) {
      addGatewayAndNodes(nebulaDevice, addDeviceParameter)
        .toSingleDefault(parameter)
    } else {
      deviceService.addDevice(addDeviceParameter)
        .map {
          parameter
        }
    }.doOnSuccess {
      Timber.tag("AddDevice").d("[$TAG] add ${parameter.udid} to DM-server is success")
    }.doOnError {
      TutkAnalytics.trackDmUnknownError(nebulaDevice.deviceUdid, it, "Add device to Dm Server failed.")
    }
  }

  private fun addGatewayAndNodes(nebulaDevice: AddGatewayDevice, parameter: AddDeviceParameter): Completable {
    return deviceService.addDevice(parameter)
      .flatMap {
        // A failure to fetch nodes is logged and treated as an empty node list, so the gateway
        // itself stays bound.
        nebulaDevice.getNodes()
          .doOnError { e -> Timber.e("ErrorGetNodes: $e") }
          .onErrorReturnItem(emptyList())
      }
      .flatMap { bindNodes(parameter.udid, it) }
      .ignoreElement()
  }

  /**
   * A device found in the local developer table with the false flag is renamed there; any other
   * device is renamed through DeviceService. Wrapping the work in Single.just and
   * flatMapCompletable defers the table lookup until subscription.
   */
  fun setDeviceName(name: String, deviceUdid: String): Completable {
    return Single
      .just(UDID(deviceUdid))
      .flatMapCompletable { udid ->
        if (appDatabase.developerDeviceInfo().query(udid, false) != null) {
          Completable.create {
            appDatabase.developerDeviceInfo().updateDisplayName(udid, name)
            it.onComplete()
          }
        } else {
          deviceService.updateDevice(UpdateDeviceParameter(displayName = name), deviceUdid)
        }
      }
  }
}
