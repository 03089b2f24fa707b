/*
 * Extension functions on Ditto and Connector that start the SDK, look up protocol factories, move
 * a connector between protocol stacks, and run LAN and BLE device searches. Both startup functions
 * build Ditto and, inside the block given to build, apply IOTC global settings before creating the
 * connector factories. Evolving a connector to a composite protocol first calls devolveProtocol,
 * which disconnects the layers above Nebula and resets the connector to plain Nebula; the
 * requested protocol is installed on top of that. The searches return cold flows, so no native
 * call runs until a flow is collected.
 */
package com.tutk.ditto.core

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.tutk.IOTC.AVAPIs
import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.NebulaAbort
import com.tutk.IOTC.NebulaLANAPIs
import com.tutk.IOTC.st_UDIDInfo
import com.tutk.ditto.core.protocol.AbortFlagWrapper
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.tkDevice.ConnectorDeviceFactorySingle
import com.tutk.ditto.core.tkclient.Connector
import com.tutk.ditto.core.tkclient.ConnectorFactory
import com.tutk.ditto.core.tkclient.ConnectorFactorySingle
import com.tutk.ditto.core.utils.doWhileInsidePeriod
import com.tutk.ditto.sdkimpl.GlobalToolImpl
import com.tutk.ditto.sdkimpl.ProtocolDeviceFactory4Impl
import com.tutk.ditto.sdkimpl.ProtocolFactory3Impl
import com.tutk.ditto.sdkimpl.ProtocolFactory4Impl
import com.tutk.ditto.sdkimpl.ProtocolFactoryRentalImpl

import java.lang.reflect.Field

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import timber.log.Timber

/**
 * Debug variant of startup that also installs a Timber tree and requires a non-null log root.
 */
fun Ditto.startupDebug(
    tree: DittoTree = DittoTree(),
    licenseKey: String,
    root: String,
    region: TkRegion = TkRegion.US
) {
    Ditto.Builder(licenseKey, GlobalToolImpl())
        .setTimberTree(tree)
        .setSdkLogOutputRoot(root)
        .setRegion(region)
        .build {
            setupIOTCGlobalConfig()
            generateConnectorFactories()
        }
}

/**
 * The log output root may be null here and is passed to setSdkLogOutputRoot unchanged.
 */
@Throws(DittoError.SDK::class)
fun Ditto.startup(
    licenseKey: String,
    root: String? = null,
    region: TkRegion = TkRegion.US
) {
    Ditto.Builder(licenseKey, GlobalToolImpl())
        .setSdkLogOutputRoot(root)
        .setRegion(region)
        .build {
            setupIOTCGlobalConfig()

            generateConnectorFactories()
        }
}

/**
 * Sets process-wide IOTC options; both startup paths call it before the connector factories are
 * created.
 */
private fun setupIOTCGlobalConfig() {
    IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(20)
    IOTCAPIs.IOTC_WakeUp_Setup_Auto_WakeUp(1)
}

/**
 * Returns a new list on each call, with one ConnectorFactorySingle per protocol family: SDK3, SDK4
 * and rental.
 */
private fun generateConnectorFactories(): List<ConnectorFactory> {
    return listOf(
        ConnectorFactorySingle(ProtocolFactory3Impl()),
        ConnectorFactorySingle(ProtocolFactory4Impl()),
        ConnectorFactorySingle(ProtocolFactoryRentalImpl()),
    )
}

/**
 * Looks up the client factory map by the KClass string of ProtocolFactory4Impl. When there is no
 * entry, it returns a fresh wrapper that is not stored in the map. The default argument is built
 * on every call, even when an entry exists. An entry of another type makes the cast throw
 * ClassCastException.
 */
fun Ditto.getSDK4Factory(): ConnectorFactorySingle {
    val factoryMap = clientFactory.value
    return factoryMap.getOrDefault(
        ProtocolFactory4Impl::class.toString(),
        ConnectorFactorySingle(ProtocolFactory4Impl())
    ) as ConnectorFactorySingle
}

/**
 * Same lookup as getSDK4Factory, keyed by the rental factory class.
 */
fun Ditto.getSDKRentalFactory(): ConnectorFactorySingle {
    val factoryMap = clientFactory.value
    return (factoryMap.getOrDefault(
        ProtocolFactoryRentalImpl::class.toString(),
        ConnectorFactorySingle(ProtocolFactoryRentalImpl())
    ) as ConnectorFactorySingle)
}

/**
 * Same lookup, but in the device factory map, keyed by ProtocolDeviceFactory4Impl.
 */
@Throws(DittoError::class)
fun Ditto.getDeviceSDK4Factory(): ConnectorDeviceFactorySingle {
    val map = this.deviceFactory.value
    return map.getOrDefault(
        ProtocolDeviceFactory4Impl::class.toString(),
        ConnectorDeviceFactorySingle(ProtocolDeviceFactory4Impl())
    ) as ConnectorDeviceFactorySingle
}

/**
 * The when checks run in order, and only the first match returns. A connector already on the
 * target protocol is emitted unchanged. A target without Nebula, or a connector that cannot run
 * Nebula, is logged and emitted unchanged.
 */
fun Connector.evolveProtocol(protocolType: ProtocolType.CompositeProtocol): Flow<Connector> {
    when {
        this.isSameProtocolAs(protocolType) -> return flow {
            emit(this@evolveProtocol)
        }
        !protocolType.singleProtocols.contains(ProtocolType.Nebula) -> {
            Timber.w("This connector cannot change it's protocol to non-nebula protocol.")
            return flow { emit(this@evolveProtocol) }
        }
        !this.isSupportingProtocol(ProtocolType.Nebula) -> {
            Timber.w("This connector cannot change it's protocol.")
            return flow { emit(this@evolveProtocol) }
        }
    }

    // Fall back to plain Nebula first, then switch to the requested composite protocol
    return this.devolveProtocol()
        .onEach {
            // Runs for each connector the devolve flow emits, so at that point the connector is
            // back on plain Nebula. The new protocol instance comes from the SDK4 factory.
            this@evolveProtocol.changeProtocol(protocolType, Ditto.getSDK4Factory().newProtocol(protocolType))
    }
}

/**
 * A connector already on plain Nebula is emitted as is, without changeProtocol. Otherwise the
 * upper layers are disconnected, and the connector is set to Nebula as the result passes through
 * onEach.
 */
fun Connector.devolveProtocol(): Flow<Connector> {
    if (this.isSameProtocolAs(ProtocolType.Nebula)) return flow {
        emit(this@devolveProtocol)
    }

    // Disconnect the protocols layered on top of Nebula
    val firstStep = when {
        // Nebula_AV disconnects IOTC and then AV, in the order passed to setExecutionSequence.
        this.isSameProtocolAs(ProtocolType.Nebula_AV) -> this@devolveProtocol.disconnect {
            setExecutionSequence(
                ProtocolType.IOTC,
                ProtocolType.AV
            )
        }
        this.isSameProtocolAs(ProtocolType.Nebula_IOTCRental_AV) -> this@devolveProtocol.disconnect {
            setExecutionSequence(
                ProtocolType.IOTCRental,
                ProtocolType.AV
            )
        }
        this.isSameProtocolAs(ProtocolType.Nebula_Tunnel) -> this@devolveProtocol.disconnect {
            setExecutionSequence(
                ProtocolType.Tunnel
            )
        }
        // The tunnel socket stack shares the tunnel teardown; only the Tunnel layer is
        // disconnected.
        this.isSameProtocolAs(ProtocolType.Nebula_Tunnel_Socket) -> this@devolveProtocol.disconnect {
            setExecutionSequence(
                ProtocolType.Tunnel
            )
        }
        else -> flow {
            emit(this@devolveProtocol)
        }
    }

    // Builds the Nebula protocol from a new ProtocolFactory4Impl rather than from the registered
    // SDK4 factory.
    return firstStep.onEach {
        this@devolveProtocol.changeProtocol(
            ProtocolType.Nebula,
            ProtocolFactory4Impl().newInstance(ProtocolType.Nebula)
        )
    }
}

/**
 * Each call wraps a new NebulaAbort, so callers do not share the flag.
 */
fun NebulaAbortFlag() = AbortFlagWrapper<NebulaAbort>(
    NebulaAbort()
)

// Reads the private abort flag of the native wrapper via reflection
fun NebulaAbort.isFlagAbort(): Boolean {
    // Any reflection failure, such as a missing or inaccessible field, yields false, so the flag
    // then reads as not aborted.
    return try {
        val field: Field = NebulaAbort::class.java.getDeclaredField("mAbort")
        field.isAccessible = true
        field.getBoolean(this)
    }catch (anEx:Exception){
        false
    }
}

fun Ditto.nebulaLanSearch(
    searchingPeriodTimeMs: Int,
    advertisingFrequency: Int
): Flow<Array<st_UDIDInfo>> {
    Timber.d("start UDID Lan searching...")
    // HashSet removes duplicate entries by equals and hashCode. The set lives outside the flow, so
    // collecting the same returned flow again starts from the entries of earlier runs.
    val result = HashSet<st_UDIDInfo>()

    val doNebulaSearching = flow<Array<st_UDIDInfo>> {
        // Integer division gives the time for each round; for example, 10000 ms with frequency 5
        // gives 2000 ms. A frequency of 0 throws ArithmeticException when the flow is collected.
        val singleSearchingTime =
            (searchingPeriodTimeMs / advertisingFrequency).toLong()

        doWhileInsidePeriod(advertisingFrequency, singleSearchingTime) { index ->
            val rec = IntArray(1)
            val searchResult =
                NebulaLANAPIs.Nebula_App_Search_UDID_On_LAN(
                    rec,
                    singleSearchingTime.toInt()
                )
            Timber.d("UDID Lan searching at $index: result size: ${rec[0]}")

            // The returned array is read only when the count is positive; a null array with a
            // positive count throws from the non-null assertion.
            if (rec[0] > 0) {
                for (i in searchResult!!) {
                    result.add(i)
                }
            }
        }

        // Emits a single array holding the union of all rounds, after doWhileInsidePeriod returns.
        emit(result.toTypedArray())
        Timber.d("end UDID Lan searching: result size: ${result.size}")
    }

    return doNebulaSearching
            .onStart {
                // LAN setup starts in the client role before the first round. onCompletion stops
                // it on normal end, on failure and on cancellation.
                NebulaLANAPIs.Nebula_WiFi_Setup_Start_On_LAN(
                    NebulaLANAPIs.LanSearchRole.CLIENT,
                    1
                )
            }.onCompletion {
                NebulaLANAPIs.Nebula_WiFi_Setup_Stop_On_LAN()
            }
}

fun Ditto.getAVAPIFunSetPoint(): Long {
    // One-element out parameter; avGetAPIs writes the value into slot 0.
    val value = longArrayOf(0)
    AVAPIs.avGetAPIs(value)
    return value[0]
}

fun Ditto.nebulaBLESearch(
    context: Context,
    searchingPeriodTimeMs: Int,
    advertisingFrequency: Int
): Flow<Array<ScanResult>> {
    // The permission flow emits once, and only then does flatMapMerge start the scan. A failed
    // check throws, and no scan starts.
    return checkBLEPermission(context)
        .flatMapMerge {
            NebulaBLEScan.search(context, searchingPeriodTimeMs, advertisingFrequency)
        }
}

/**
 * Continuous variant with a default report delay of 5000 ms. The predicate is handed to
 * NebulaBLEScan.keepingSearch.
 */
fun Ditto.nebulaBLESearch(
    context: Context,
    reportDelayTimeMS: Long = 5000L,
    keepWaitingPredicate: () -> Boolean
): Flow<Array<ScanResult>> {
    return checkBLEPermission(context)
        .flatMapMerge {
            NebulaBLEScan.keepingSearch(context, reportDelayTimeMS, keepWaitingPredicate)
        }
}

// Emits once when the required Bluetooth permissions are granted and the adapter is enabled
private fun checkBLEPermission(context: Context): Flow<Unit> = flow {
    // On Android 12 (API 31) and later, the check needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT.
    // Older versions need BLUETOOTH and both location permissions. Checks run in order, and the
    // first missing permission is the one reported.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            throw DittoError.PermissionDenied("", Manifest.permission.BLUETOOTH_SCAN)
        }
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            throw DittoError.PermissionDenied("", Manifest.permission.BLUETOOTH_CONNECT)
        }

        val bluetoothAdapter: BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // A disabled adapter is reported through the same PermissionDenied error, with a message
        // in place of a permission name.
        if (!bluetoothAdapter.isEnabled) {
            throw DittoError.PermissionDenied("", "BLUETOOTH_SERVICE is not enabled")
        }
    } else {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            throw DittoError.PermissionDenied("", Manifest.permission.BLUETOOTH)
        }

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            throw DittoError.PermissionDenied("", Manifest.permission.ACCESS_FINE_LOCATION)
        }

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            throw DittoError.PermissionDenied("", Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        val bluetoothAdapter: BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        if (!bluetoothAdapter.isEnabled) {
            throw DittoError.PermissionDenied("", "BLUETOOTH_SERVICE is not enabled")
        }
    }

    // Reached only after every check for this API level has passed.
    emit(Unit)
}
