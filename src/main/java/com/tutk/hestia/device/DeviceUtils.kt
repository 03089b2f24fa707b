/*
 * Keeps one shared list of DeviceManager entries and the operations on it: lookup by udid or
 * display name, add without duplicate udids, locale-aware sorting, renaming and removal. Removing
 * a device sends an unbind command, or a delete-node command to the parent for node udids, then
 * disconnects it whatever the command's outcome. A repeating Rx poll checks every listed device's
 * alive state every 5 seconds and reconnects those that report NEED_RECONNECT. removeAll
 * disconnects all channels of every device before clearing the list and calling back.
 */
package com.tutk.hestia.device

import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.model.UDID
import com.tutk.hestia.nebula.protocol.functoins.NebulaDeleteNode
import com.tutk.hestia.nebula.protocol.functoins.NebulaSetUnbindDevice
import com.tutk.hestia.utils.ThreadPoolUtils
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.utils.getPublicKey
import com.tutk.tutkDevice.utils.isNodeUdid
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import timber.log.Timber
import java.text.CollationKey
import java.text.Collator
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.TimeUnit
import kotlin.Pair

object DeviceUtils {
    private const val TAG = "DeviceUtils"
    private const val UDID_CERT_KEY_LENGTH = 20
    var unCheckUdid: String? = null

    /**
     * The synchronized wrapper locks single calls such as add and remove. Iterating the list, as
     * find, sort and fromIterable do, takes no lock of its own.
     */
    val deviceList: MutableList<DeviceManager> = Collections.synchronizedList(mutableListOf())
    private val autoCheckDeviceOnlineDisposable: CompositeDisposable = CompositeDisposable()
    private val deviceManagerComparator: Comparator<DeviceManager> =
        Comparator<DeviceManager> { instance1, instance2 ->
            val collator: Collator = Collator.getInstance()
            val key1: CollationKey = collator.getCollationKey(instance1.displayName)
            val key2: CollationKey = collator.getCollationKey(instance2.displayName)
            key1.compareTo(key2)
        }

    /**
     * Returns the first match only; addDevice rejects duplicate udids but not duplicate names.
     */
    fun getDeviceInfoByName(name: String): DeviceManager? =
        deviceList.firstOrNull { it.displayName == name }

    fun stopAutoCheckOnlineState() {
        autoCheckDeviceOnlineDisposable.clear()
    }

    /**
     * Clearing first means repeated calls replace the running poll instead of stacking another.
     * repeatWhen resubscribes 5 seconds after a full pass completes, and retryWhen resubscribes 5
     * seconds after an error. The emitted pairs are discarded, so the poll matters only through
     * its side effects, such as reconnecting.
     */
    fun startAutoCheckOnlineState() {
        stopAutoCheckOnlineState()
        val disposable: Disposable = checkDeviceOnline()
            .repeatWhen { it.delay(5, TimeUnit.SECONDS) }   // Repeat(5s)
            .retryWhen { it.delay(5, TimeUnit.SECONDS) }    // retry(5s)
            .mainSchedulers()
            .subscribe()
        autoCheckDeviceOnlineDisposable.add(disposable)
    }

    fun getDeviceManager(udid: String): DeviceManager? = deviceList.find { it.udid.equals(udid) }

    fun getDeviceManager(udid: UDID): DeviceManager? = deviceList.find { it.udid == udid }

    /**
     * Returns false when a manager with the same udid is already listed; otherwise returns the
     * result of the list add.
     */
    fun addDevice(deviceManager: DeviceManager): Boolean {
        return if (getDeviceManager(deviceManager.udid) == null) {
            deviceList.add(deviceManager)
        } else {
            false
        }
    }

    /**
     * The request is sent over the device's own connection. The reply body is dropped, so the
     * Completable only signals whether a reply arrived.
     */
    private fun unbindDeviceCommand(deviceInfo: DeviceManager): Completable {
        val jsonObject = NebulaSetUnbindDevice.getRequestData()
        Timber.tag("TUTKSDK").i("[DeviceUtils][sendUnbindDeviceCommand][${deviceInfo.udid.getPublicKey()}] Start unbind device : $jsonObject")
        return deviceInfo.connection.sendJsonCommand(jsonObject).ignoreElement()
            .doOnComplete { Timber.tag("TUTKSDK").w("[DeviceUtils][sendUnbindDeviceCommand][${deviceInfo.udid.getPublicKey()}] Unbind device success") }
            .doOnError { Timber.tag("TUTKSDK").w("[DeviceUtils][sendUnbindDeviceCommand][${deviceInfo.udid.getPublicKey()}] Throwable unbind device: ${it.message}") }
    }

    /**
     * Sent over the parent's connection, naming the node by its udid public key under "udid".
     */
    private fun deleteNodeCommand(deviceInfo: DeviceManager, nodeId: String): Completable {
        val jsonObject = NebulaDeleteNode.getRequestData(hashMapOf("udid" to nodeId))
        Timber.tag("TUTKSDK").i("[DeviceUtils][sendDeleteNodeCommand][${deviceInfo.udid.getPublicKey()}] Start delete node : $jsonObject")
        return deviceInfo.connection.sendJsonCommand(jsonObject).ignoreElement()
            .doOnComplete { Timber.tag("TUTKSDK").w("[DeviceUtils][sendDeleteNodeCommand][${deviceInfo.udid.getPublicKey()}] Delete node success.") }
            .doOnError { Timber.tag("TUTKSDK").w("[DeviceUtils][sendDeleteNodeCommand][${deviceInfo.udid.getPublicKey()}] Throwable delete node: ${it.message}") }
    }

    /**
     * Chooses the command by case. A node with the flag set sends delete-node to its parent, or
     * nothing if the parent isn't listed. A node without the flag sends nothing. A non-node always
     * sends unbind. A JSONException while building a request leaves the command as complete, so
     * the disconnect still runs.
     */
    private fun sendUnbindFinallyDisconnect(deviceInfo: DeviceManager, isNeedSendDeleteNodeCommand: Boolean) {
        var command: Completable = Completable.complete()
        try {
            if (isNeedSendDeleteNodeCommand && deviceInfo.udid.isNodeUdid()) {
                val parentUdid = deviceInfo.udid.parentUdid
                val parentDevice = getDeviceManager(parentUdid)
                parentDevice?.run {
                    command = deleteNodeCommand(this, deviceInfo.udid.getPublicKey()) // send command to parent device
                }
            } else if (!deviceInfo.udid.isNodeUdid()) {
                command = unbindDeviceCommand(deviceInfo)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Timber.tag("TUTKSDK").i("[DeviceUtils][sendUnbindFinallyDisconnect] Disconnect device: ${deviceInfo.udid}")

        // The disconnect is issued once the command has finished, whether it succeeded or failed.
        command.onErrorComplete()
            .andThen(Completable.defer { deviceInfo.connection.disconnectDevice() })
            .subscribeOn(Schedulers.io())
            .subscribe(object : DisposableCompletableObserver() {
                // Disposing after either terminal event releases this one-shot observer.
                override fun onComplete() {
                    dispose()
                }

                override fun onError(e: Throwable) {
                    dispose()
                }
            })
    }

    /**
     * The entry leaves the list at once. The command and disconnect run later on the io scheduler,
     * even on the synchronous path, so they can still be running when this returns.
     */
    private fun removeDevice(
        info: DeviceManager,
        isAsync: Boolean,
        isNeedSendDeleteNodeCommand: Boolean
    ): Boolean {
        if (isAsync) {
            ThreadPoolUtils.schedule({ sendUnbindFinallyDisconnect(info, isNeedSendDeleteNodeCommand) }, 0L)
        } else {
            sendUnbindFinallyDisconnect(info, isNeedSendDeleteNodeCommand)
        }
        return deviceList.remove(info)
    }

    /**
     * Passes true, so removing a node also asks its parent to delete it.
     */
    fun removeDevice(udid: String, isAsync: Boolean): Boolean {
        return getDeviceManager(udid)?.let { deviceInfo ->
            removeDevice(deviceInfo, isAsync, true)
        } ?: false
    }

    /**
     * Passes false and runs synchronously, so a node is dropped without a delete-node command; a
     * non-node udid still gets the unbind command.
     */
    fun removeNodeIfNonexistence(udid: String): Boolean {
        return getDeviceManager(udid)?.let { deviceInfo ->
            removeDevice(deviceInfo, false, false)
        } ?: false
    }

    fun sortDeviceManagers() {
        Collections.sort(deviceList, deviceManagerComparator)
    }

    /**
     * Takes the text after the first colon and caps it at 20 chars. For example, a 6-char prefix,
     * a colon and 25 chars give the first 20 of those 25. With no colon, indexOf returns -1, so
     * the whole string is used, capped at 20.
     */
    fun getDebugAddUdid(udid: String): String {
        if (udid.isEmpty()) {
            return udid
        }
        val subString = udid.substring(udid.indexOf(":") + 1).let {
            if (it.length >= UDID_CERT_KEY_LENGTH) {
                it.substring(0, UDID_CERT_KEY_LENGTH)
            } else {
                it
            }
        }
        return subString
    }

    fun removeAll(onDisconnectedAllDevices: (() -> Unit)?) {
        // The size snapshot and the counter only feed the progress log.
        val size = deviceList.size
        var alreadyDisconnectSize = 0
        if (size == 0) {
            onDisconnectedAllDevices?.invoke()
            return
        }
        Timber.tag("TUTKSDK").i("[DeviceUtils][removeAll] Disconnect all devices...")

        // All devices disconnect concurrently. Each device's error is turned into completion, so
        // one failing device doesn't stop the others or reach onError.
        Observable.fromIterable(deviceList)
            .flatMapCompletable { deviceManager ->
                Single.just(deviceManager)
                    .flatMapCompletable { it.connection.disconnectDeviceAllChannels() }
                    .andThen(
                        Completable.fromAction {
                            alreadyDisconnectSize++
                            Timber.tag("TUTKSDK").i("[DeviceUtils][removeAll] ${deviceManager.udid} disconnected ${alreadyDisconnectSize}/${size}")
                        }
                    )
                    .onErrorResumeNext { t: Throwable ->
                        alreadyDisconnectSize++
                        Timber.tag("TUTKSDK").w(t)
                        Completable.complete()
                    }
            }
            .mainSchedulers()
            .subscribe(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    Timber.tag("TUTKSDK").i("[DeviceUtils][removeAll] All device is removed")
                    // Runs only after every device's chain ends. clear() also drops any entry
                    // added while the disconnects were running.
                    deviceList.clear()
                    onDisconnectedAllDevices?.invoke()
                    dispose()
                }

                override fun onError(e: Throwable) {
                    Timber.tag("TUTKSDK").i("[DeviceUtils][Error:removeAll] $e")
                    dispose()
                }
            })
    }

    /**
     * Does nothing if the udid isn't listed, and doesn't re-sort the list.
     */
    fun updateName(udid: UDID, name: String) {
        deviceList.find { it.udid == udid }?.apply {
            displayName = name
        }
    }

    /**
     * Emits one udid-state pair per listed device, in the order the checks finish. Any error in a
     * device's chain reports IS_OFFLINE for that device, so a pass never errors.
     */
    private fun checkDeviceOnline(): Observable<Pair<UDID, AliveState>> {
        return Observable.fromIterable(deviceList)
            .flatMapSingle { manager ->
                manager.connection.checkDeviceOnline()
                    .flatMap { state ->
                        when (state) {
                            // Reconnects, retrying every 3 seconds without limit, and then reports
                            // the state from a fresh check. Until that device reconnects, the pass
                            // doesn't complete, so the 5-second repeat waits.
                            AliveState.NEED_RECONNECT -> manager.connection.connectNebulaOnly(false)
                                .retryWhen { it.delay(3, TimeUnit.SECONDS) }
                                .flatMap { manager.connection.checkDeviceOnline() }
                            else -> Single.just(state)
                        }
                    }
                    .map { manager.udid to it }
                    .onErrorReturnItem(manager.udid to AliveState.IS_OFFLINE)
            }
    }
}
