/*
 * Runs the setup calls for a connected device and emits the same DeviceManager when they finish.
 * If the device supports the Gateway function set, it first syncs the device's nodes with the
 * cloud. Node sync compares the nodes the device reports with the cloud device managers whose
 * parent is this gateway. It deletes cloud nodes the device no longer reports, then binds and sets
 * up locally the nodes the cloud does not yet have. After that, a fixed chain of optional calls
 * runs, each gated by its own function set.
 */
package com.tutk.hestia.usecase

import com.tutk.hestia.device.DeviceCommandsUseCase
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.main.deviceadding.model.AddGatewayDevice
import com.tutk.hestia.main.deviceadding.model.CommandNodesResponse
import com.tutk.hestia.nebula.protocol.functoins.FunctionSet
import com.tutk.tutkDevice.utils.getPublicKey
import com.tutk.tutkDevice.utils.isNodeUdid

import dagger.Reusable

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import javax.inject.Inject

import timber.log.Timber

@Reusable
class FunctionSetCheckUseCase @Inject constructor(
    private val bindingUseCase: BindingUseCase,
    private val vSaaSAPIs: CloudDelegates,
    private val deviceRepository: DeviceCommandsUseCase,
) {

    /**
     * The steps run in this order: node sync, device info, storage info, cloud recording, last
     * will, push notification. Each later step has onErrorComplete, so its failure is dropped and
     * the next step still runs. A node sync error is not caught here, so it fails the whole
     * Single.
     */
    fun checkDeviceCapabilityAndExecute(deviceManager: DeviceManager): Single<DeviceManager> {
        return (if (deviceManager.isSupportFunctionSet(FunctionSet.Gateway)) {
            syncNodes(deviceManager)
        } else {
            Completable.complete()
        }).andThen(getDeviceInfoFromDevice(deviceManager).onErrorComplete())
            .andThen(getStorageInfoFromDevice(deviceManager).onErrorComplete())
            .andThen(setCloudRecordingToDevice(deviceManager).onErrorComplete())
            .andThen(setLastWillToDevice(deviceManager).onErrorComplete())
            .andThen(setPushNotificationToDevice(deviceManager).onErrorComplete())
            .toSingleDefault(deviceManager)
    }

    /**
     * Syncs the node difference between the device and the cloud.
     * 1. Gets the nodes from the device.
     * 2. Removes nodes that are no longer on the device.
     * 3. Binds new nodes and sets them up locally.
     */
    fun syncNodes(deviceManager: DeviceManager): Completable {
        return AddGatewayDevice
            .getNodes(deviceManager.connection)
            .map { latestNodesFromDevice ->
                when (latestNodesFromDevice.isEmpty()) {
                    // If the device reports no nodes, the diff is skipped, so no cloud nodes are
                    // removed and none are added.
                    true -> Pair(emptyList<CommandNodesResponse.Content.Node>(), emptyList<DeviceManager>())
                    else -> {
                        val removeNodes = syncNodeDifference(deviceManager, latestNodesFromDevice.toMutableList())
                        Pair(removeNodes.first, removeNodes.second)
                    }
                }
            }
            .flatMap { removeAndAddNodes ->
                removeOldNodes(removeAndAddNodes.second)
                    .toSingleDefault(removeAndAddNodes)
            }
            .flatMapCompletable { removeAndAddNodes ->
                addNewNodes(deviceManager.udid.getPublicKey(), removeAndAddNodes.first)
            }
    }

    /**
     * The passed list is changed in place. Each device node that matches a cloud child is removed
     * from it, so first holds the nodes the cloud does not know. Second holds the cloud children
     * with no match. Example: the device reports A and B, and the cloud has children B and C,
     * giving first = [A] and second = [C].
     */
    fun syncNodeDifference(deviceManager: DeviceManager, latestNodesFromDevice: MutableList<CommandNodesResponse.Content.Node>): Pair<List<CommandNodesResponse.Content.Node>, List<DeviceManager>> {
        return mutableListOf<DeviceManager>().let { removeNodes ->
            vSaaSAPIs.getDeviceManagers().forEach {
                // Cloud entries that are not node udids, or whose parent is not this gateway's
                // public key, are ignored.
                if (it.udid.isNodeUdid() && it.udid.parentUdid == deviceManager.udid.getPublicKey()) {
                    // A match compares the public key of the cloud udid with the raw udid reported
                    // by the device.
                    val node = latestNodesFromDevice.firstOrNull { node ->
                        it.udid.getPublicKey() == node.udid
                    }
                    node?.let { _ ->
                        latestNodesFromDevice.remove(node)
                    } ?: kotlin.run {
                        removeNodes.add(it)
                    }
                }
            }
            Pair(latestNodesFromDevice, removeNodes)
        }
    }

    private fun addNewNodes(
        gatewayUdid: String,
        addList: List<CommandNodesResponse.Content.Node>,
    ): Completable {
        // An empty add list completes at once, without calling bindNodes.
        return if (addList.isEmpty()) {
            Completable.complete()
        } else {
            // Each binding result is handled on its own. A result that carries addingThrowable is
            // only logged, and the others are set up locally. The result list is then dropped, so
            // one failed node does not fail the sync.
            bindingUseCase.bindNodes(gatewayUdid, addList).doOnSuccess {
                it.forEach { data ->
                    data.addingThrowable?.let { throwable ->
                        Timber.tag("ViewModel").d(throwable)
                    } ?: run {
                        vSaaSAPIs.setupNodeInLocal(data)
                    }
                }
            }.ignoreElement()
        }
    }

    private fun removeOldNodes(removeList: List<DeviceManager>): Completable {
        return vSaaSAPIs.deleteNodes(removeList)
    }

    /**
     * Each of the following helpers returns an empty completion when the device lacks the matching
     * function set.
     */
    private fun getDeviceInfoFromDevice(deviceManager: DeviceManager): Completable {
        return if (deviceManager.isSupportFunctionSet(FunctionSet.DeviceInfo)) {
            deviceRepository.getDeviceInfo(deviceManager)
        } else {
            Completable.complete()
        }
    }

    private fun getStorageInfoFromDevice(deviceManager: DeviceManager): Completable {
        return if (deviceManager.isSupportFunctionSet(FunctionSet.StorageInfo)) {
            deviceRepository.getStorageInfo(deviceManager)
        } else {
            Completable.complete()
        }
    }

    /**
     * Last will is gated by ServerNotification, not by a function set of its own, and sends the
     * device's DM token.
     */
    private fun setLastWillToDevice(deviceManager: DeviceManager): Completable {
        return if (deviceManager.isSupportFunctionSet(FunctionSet.ServerNotification)) {
            deviceRepository.setDeviceLastWill(deviceManager, deviceManager.deviceDmToken)
        } else {
            Completable.complete()
        }
    }

    /**
     * Cloud recording also sends the device's DM token.
     */
    private fun setCloudRecordingToDevice(deviceManager: DeviceManager): Completable {
        return if (deviceManager.isSupportFunctionSet(FunctionSet.CloudRecording)) {
            deviceRepository.setCloudRecording(deviceManager, deviceManager.deviceDmToken)
        } else {
            Completable.complete()
        }
    }

    private fun setPushNotificationToDevice(deviceManager: DeviceManager): Completable {
        return if (deviceManager.isSupportFunctionSet(FunctionSet.PushNotification)) {
            deviceRepository.addPushNotificationService(deviceManager)
        } else {
            Completable.complete()
        }
    }
}
