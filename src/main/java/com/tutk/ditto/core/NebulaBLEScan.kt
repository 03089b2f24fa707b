/*
 * Wraps Android BLE scanning in Kotlin coroutine flows that report only devices advertising the
 * service UUID read from the native NebulaBLEAPIs library. search runs one low-latency scan for a
 * fixed period, keeps one result per device in a set through its callback, and emits that set once
 * before closing. keepingSearch streams batched results until the caller's predicate fails or
 * collection stops. Both stop the scanner when their flow ends, and a scan failure closes the
 * channel with a DittoError.BadRequest carrying the platform error code.
 */
package com.tutk.ditto.core

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import com.tutk.IOTC.NebulaBLEAPIs
import com.tutk.ditto.core.utils.doWhileInsidePeriod
import java.util.UUID
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.takeWhile
import timber.log.Timber

object NebulaBLEScan {

    /**
     * The Error Code of Ditto BLE Scan operation.
     */
    const val BLE_ERROR : Int = -1

    /**
     * Starts scanning for the whole period, collects the distinct devices found and emits them once the period ends.
     * @param searchingPeriodTimeMs  total time for the scan to be completed in millisecond.
     * @param advertisingFrequency number of intervals the searching period is split into.
     */
    fun search(
        context: Context,
        searchingPeriodTimeMs: Int,
        advertisingFrequency: Int
    ) : Flow<Array<ScanResult>> {
        Timber.d("start BLE searching...")
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothLeScanner = bluetoothManager.adapter.bluetoothLeScanner
        val resultSet = hashSetOf<ScanResult>()

        var callback : ScanCallback? = null

        return callbackFlow {
            // Integer division, so 10000 ms over 4 intervals gives 2500 ms, while 500 ms over 1000
            // intervals gives 0.
            val intervalTimeMs = (searchingPeriodTimeMs/advertisingFrequency).toLong()

            // A zero interval fails the flow here, before any scan is started.
            if (intervalTimeMs <= 0) {
                throw DittoError.IllegalArgument("intervalTimeMs can't less than zero.")
            }

            // The callback is kept in the outer variable so that onCompletion can pass the same
            // instance to stopScan.
            callback = bleScanCallback(resultSet, channel)
            bluetoothLeScanner.startScan(
                createBLEDeviceFilter(),
                ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build(),
                callback
            )

            // The scan keeps filling resultSet while this call suspends; the lambda only logs the
            // index and the current set size.
            doWhileInsidePeriod(advertisingFrequency, intervalTimeMs, {idx->
                Timber.d("BLE searching at $idx: result size: ${resultSet.size}")
            })

            // Copies the set into an array, so the collector gets a snapshot in a single emission.
            send(resultSet.toTypedArray())
            // The channel must be closed before the block returns, because callbackFlow fails when
            // its block ends with the channel still open and no awaitClose.
            close()

            Timber.d("end BLE searching: result size: ${resultSet.size}")
        }.onCompletion {
            // Runs whether the flow ends normally, fails or is cancelled, so the scanner is
            // stopped on every path.
            bluetoothLeScanner.stopScan(callback)
        }
    }

    /**
     * Scans continuously, emitting results batched every [delayTimeMS], as long as [keepWaitingPredicate] holds.
     */
    fun keepingSearch(
        context: Context,
        delayTimeMS: Long,
        keepWaitingPredicate: () -> Boolean
    ) : Flow<Array<ScanResult>> {
        Timber.d("start BLE searching...")
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothLeScanner = bluetoothManager.adapter.bluetoothLeScanner

        var callback : ScanCallback? = null

        return callbackFlow {
            callback = bleScanBatchCallback(channel)
            bluetoothLeScanner.startScan(
                createBLEDeviceFilter(),
                ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setReportDelay(
                    delayTimeMS
                ).build(),
                callback
            )

            // Keeps the producer suspended until onScanFailed closes the channel or the collector
            // cancels, for example when takeWhile stops, and then stops the scan.
            awaitClose { bluetoothLeScanner.stopScan(callback); Timber.d("end BLE searching") }
        }.takeWhile {
            // Checked once per emitted array. The first false drops that array and ends the flow,
            // which cancels the producer.
            keepWaitingPredicate()
        }
    }

    private fun bleScanCallback(
        resultSet: HashSet<ScanResult>,
        channel: SendChannel<Array<ScanResult>>
    ) = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)

            if (result == null) {
                // null results are ignored.
            }
            else if (resultSet.any { it.device == result.device }) {
                // device existed.
            }
            else {
                resultSet.add(result)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // Closing with a cause makes the collector of search fail with this error instead of
            // receiving results.
            channel.close(DittoError.BadRequest(statusCode = errorCode, msg = "Scan BLE is failed"))
        }
    }

    private fun bleScanBatchCallback(
        channel: SendChannel<Array<ScanResult>>
    ) = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)

            runCatching {
                // Falls back from the advertised name to the device name, then to the address,
                // then to a placeholder. runCatching keeps a logging failure, such as a
                // SecurityException from reading the device name, from stopping delivery.
                val name = result?.scanRecord?.deviceName ?: result?.device?.name ?: result?.device?.address ?: if(result != null) "No name" else "Null"
                Timber.d("BLE searching found: ($callbackType) $name")
            }

            if (result != null) {
                // trySend does not suspend, which suits a platform callback. A result is dropped
                // if the buffer is full or the channel is closed.
                channel.trySend(listOf(result).toTypedArray())
            }
        }

        // Called instead of onScanResult when a report delay above zero is set, as in
        // keepingSearch.
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)

            runCatching {
                Timber.d("BLE searching found: ${results?.joinToString { it.scanRecord?.deviceName ?: it.device?.name ?: it.device?.address ?: "No name" }}")
            }

            if(results != null) {
                channel.trySend(results.toTypedArray())
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            channel.close(DittoError.BadRequest(statusCode = errorCode, msg = "Scan BLE is failed"))
        }
    }

    /**
     * Queries the native library on every access. UUID.fromString throws if the native call leaves
     * the slot null or not in UUID form.
     */
    internal val nebulaBLEServiceUUID : UUID
        get() {
            val uuidArray = arrayOfNulls<String>(1)
            NebulaBLEAPIs.Nebula_BLE_Get_Service_Info(uuidArray)
            return UUID.fromString(uuidArray[0])
        }

    internal val IOMessageCharacteristicUUID : UUID
        get() {
            // Output slot required by the native call; its value is not used here.
            val properties = intArrayOf(0)
            val uuidArray = arrayOfNulls<String>(1)
            NebulaBLEAPIs.Nebula_BLE_Get_Characteristic_IOCtrl_Info(uuidArray, properties)
            return UUID.fromString(uuidArray[0])
        }

    /**
     * Holds a single service-UUID filter, so the scanner reports only devices advertising that
     * service.
     */
    private fun createBLEDeviceFilter(): List<ScanFilter> {
        val filters = arrayListOf<ScanFilter>()

        val serviceUUID = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(nebulaBLEServiceUUID))
            .build()
        filters.add(serviceUUID)

        return filters
    }

    /**
     * Unknown codes are returned as their decimal text, so 42 gives "42", while 0xC8 (200) gives
     * "write not allowed".
     */
    fun statusCodeToHumanRead(status : Int) : String {
        return when(status) {
            -1 -> "failed"
            0 -> "success"
            10 -> "supported"
            11 -> "not supported"
            1 -> "bluetooth not enabled"
            2 -> "bluetooth not allowed"
            9 -> "profile service not bound"
            6 -> "missing connect permission"
            3 -> "device not bonded"
            0xC8 -> "write not allowed"
            0xC9 -> "request busy"
            else -> "$status"
        }
    }
}
