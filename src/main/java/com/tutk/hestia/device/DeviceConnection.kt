/*
 * Keeps one device's connection state on top of a Ditto connector: a Nebula link whose liveness is
 * checked and cached, plus an optional AV link used when the streaming protocol is AVAPI. Both
 * states are published as LiveData through postValue, so observers see updates later on the main
 * thread rather than at once. Building an instance creates the connector and device wrapper, then
 * starts a background Nebula connect that does not wake the device. connectDevice picks a path by
 * streaming protocol. sendJsonCommand relies on the cached alive state, so a successful liveness
 * check must come first.
 */
package com.tutk.hestia.device

import androidx.annotation.IntDef
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.getSDK4Factory
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.protocol.attribute.AliveState.INVALID
import com.tutk.ditto.core.protocol.attribute.AliveState.IS_ALIVE
import com.tutk.ditto.core.protocol.attribute.AliveState.IS_OFFLINE
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.hestia.main.meida.StreamingProtocol
import com.tutk.tutkDevice.TUTKDevice
import com.tutk.tutkDevice.controllers.DittoConnector
import com.tutk.tutkDevice.utils.NebulaInfo

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import kotlinx.coroutines.rx3.asObservable
import kotlinx.serialization.json.Json

import timber.log.Timber

class DeviceConnection(
    private val connectInfo: ConnectInfo,
    private val nebulaInfo: NebulaInfo,
    private val onGetStreamingProtocol: () -> StreamingProtocol?,
    private val isNeedAvConnect: () -> Boolean,
) {
    companion object {
        const val STATE_DISCONNECTING = 10
        const val STATE_DISCONNECTED = 11
        const val STATE_AV_CONNECTING = 20
        const val STATE_AV_CONNECTED = 21

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            STATE_DISCONNECTING,
            STATE_DISCONNECTED,
            STATE_AV_CONNECTING,
            STATE_AV_CONNECTED
        )
        annotation class IotcConnectState
    }

    /**
     * Holds one of the IotcConnectState values, but an AV connect failure can also post a raw SDK
     * error code here, so observers may see other integers.
     */
    private val _iotcConnectState: MutableLiveData<Int> =
        MutableLiveData(STATE_DISCONNECTED)
    val iotcConnectState: LiveData<Int> = _iotcConnectState

    private val _nebulaOnlineState: MutableLiveData<AliveState> = MutableLiveData(IS_OFFLINE)
    val nebulaOnlineState: LiveData<AliveState> = _nebulaOnlineState

    private val dittoConnection: DittoConnector
    private val tutkDevice: TUTKDevice
    /**
     * The same instance as tutkDevice, made public for AV control.
     */
    val avController: TUTKDevice

    /**
     * Read from the connector on each access, not cached.
     */
    val nebulaContext: Long
        get() = dittoConnection.nebulaCtx

    init {
        val connectionAdapter = Ditto.getSDK4Factory().newInstance(connectInfo)
        dittoConnection = DittoConnector(connectionAdapter)
        tutkDevice = TUTKDevice(dittoConnection)
        avController = tutkDevice

        // Must run after the fields above are assigned, because the Nebula connect uses
        // dittoConnection.
        initNebulaConnection()
    }

    fun iotcConnectStateChanged(@IotcConnectState state: Int) {
        _iotcConnectState.postValue(state)
    }

    /**
     * The alive-check flow becomes a Single that fails unless exactly one state is emitted. On
     * success that state is cached. On failure IS_OFFLINE is cached and the error still reaches
     * the subscriber.
     */
    fun checkDeviceOnline(timeoutMs: Long = 5_000): Single<AliveState> =
        dittoConnection
            .checkAlive {
                setExecutionSequence(ProtocolType.Nebula)
                timeoutMS = timeoutMs
            }
            .asObservable()
            .singleOrError()
            .doOnSuccess { aliveState ->
                _nebulaOnlineState.postValue(aliveState)
            }
            .doOnError { error ->
                Timber.w(error)
                _nebulaOnlineState.postValue(IS_OFFLINE)
            }

    fun sendJsonCommand(
        request: CommandRequest,
        setConfig: AdditionalConfig.() -> Unit = { timeoutMS = 10_000 }
    ): Single<CommonCommandResponse> =
        Completable.create {
            // Evaluated at subscription, against the last cached state only. No liveness check
            // happens here, so a stale IS_ALIVE lets the request through.
            if (nebulaOnlineState.value != IS_ALIVE) {
                it.tryOnError(IOException("Send nebula command failed: Device is not alive"))
            } else {
                it.onComplete()
            }
        }
            .andThen(dittoConnection.request(request, setConfig))
            .map {
                // A response that does not match CommonCommandResponse throws inside map and
                // surfaces as the Single's error.
                Json.decodeFromString<CommonCommandResponse>(it)
            }

    /**
     * A failed connect caches INVALID, which is distinct from the IS_OFFLINE a failed liveness
     * check caches, and the error propagates. Only a successful connect goes on to the liveness
     * check, which then sets the final cached state.
     */
    fun connectNebulaOnly(needWakeUp: Boolean): Single<AliveState> =
        dittoConnection
            .connect {
                // -1 disables the wake-up retries
                if (!needWakeUp) {
                    wakeupRetryTimes = -1
                } else {
                    wakeupRetryTimes = 20
                }
                setExecutionSequence(ProtocolType.Nebula)
            }
            .doOnError {
                _nebulaOnlineState.postValue(INVALID)
                if (it is DittoError.SDK) {
                    Timber.tag("TUTKSDK")
                        .w("reconnect failed: ${it.message} , ${it.errorCode} , ${it.udid}")
                } else {
                    Timber.tag("TUTKSDK").w("reconnect failed: ${it.message}")
                }
            }
            .flatMap { checkDeviceOnline() }

    /**
     * Same connect settings as connectNebulaOnly(true), but a failure here neither changes the
     * cached state nor logs.
     */
    fun wakeupDevice(): Single<AliveState> =
        dittoConnection.connect {
            setExecutionSequence(ProtocolType.Nebula)
            wakeupRetryTimes = 20
        }.flatMap {
            checkDeviceOnline()
        }

    fun disconnectDeviceAllChannels(): Completable =
        if (onGetStreamingProtocol() == StreamingProtocol.AVAPI) {
            tutkDevice.disconnectAll()
                .doOnSubscribe {
                    iotcConnectStateChanged(STATE_DISCONNECTING)
                }
                .doOnComplete {
                    iotcConnectStateChanged(STATE_DISCONNECTED)
                    Timber.tag("TUTKSDK").d("Disconnected --> ${connectInfo.udid})")
                }
                .doOnError {
                    Timber.tag("TUTKSDK").d("disconnectAv exception: ${it.message}")
                }
        } else {
            Completable.complete()
        }

    /**
     * Closes a single AV channel, 0 by default, with the same state transitions as
     * disconnectDeviceAllChannels.
     */
    fun disconnectDevice(channel: Int = 0): Completable =
        if (onGetStreamingProtocol() == StreamingProtocol.AVAPI) {
            tutkDevice.disconnectAvIotc(channel)
                .doOnSubscribe {
                    iotcConnectStateChanged(STATE_DISCONNECTING)
                }
                .doOnComplete {
                    iotcConnectStateChanged(STATE_DISCONNECTED)
                    Timber.tag("TUTKSDK").d("Disconnected --> ${connectInfo.udid}(${channel})")
                }
                .doOnError {
                    Timber.tag("TUTKSDK").d("disconnectAv exception: ${it.message}")
                }
        } else {
            Completable.complete()
        }

    private fun connectAvDevice(channel: Int = 0): Completable =
        if (isNeedAvConnect()) {
            // Stops a second connect from starting while one is in progress; that caller gets an
            // immediate completion, not the outcome of the running connect.
            if (iotcConnectState.value == STATE_AV_CONNECTING) {
                Completable.complete()
            } else {
                // Posted when this method is called, before anyone subscribes to the returned
                // Completable.
                iotcConnectStateChanged(STATE_AV_CONNECTING)

                // Existing channels are closed first so the AV connect starts from a clean state.
                tutkDevice.disconnectAll()
                    .andThen(tutkDevice.connectToAv(nebulaInfo, channel))
                    .doOnComplete {
                        iotcConnectStateChanged(STATE_AV_CONNECTED)
                    }
                    .doOnError {
                        // SDK errors publish their error code as the connect state
                        if (it is DittoError.SDK) {
                            iotcConnectStateChanged(it.errorCode)
                        } else {
                            iotcConnectStateChanged(STATE_DISCONNECTED)
                        }
                    }
            }
        } else
            Completable.complete()

    fun connectDevice(): Completable =
        when (onGetStreamingProtocol()) {
            StreamingProtocol.AVAPI -> {
                // Trusts the cached alive state; when it is not IS_ALIVE, Nebula is connected with
                // wake-up before the AV attempt.
                if (nebulaOnlineState.value == IS_ALIVE) {
                    connectAvDevice()
                } else {
                    connectNebulaOnly(true).flatMapCompletable {
                        // The final liveness check refreshes nebulaOnlineState after the AV link
                        // is up; its AliveState is dropped.
                        connectAvDevice().andThen(checkDeviceOnline()).ignoreElement()
                    }
                }
            }

            // WebRTC needs only the Nebula link, so no AV state changes.
            StreamingProtocol.Webrtc -> connectNebulaOnly(true).ignoreElement()
            else -> Completable
                .error(IOException("Can not this device's connect protocol: ${onGetStreamingProtocol()}"))
                .timeout(10, TimeUnit.SECONDS)
        }

    /**
     * Fire-and-forget: the observer disposes itself on either outcome and ignores the error.
     * connectNebulaOnly has already cached INVALID and logged the failure. No handle is kept, so
     * this connect cannot be cancelled from outside.
     */
    private fun initNebulaConnection() {
        connectNebulaOnly(false)
            .ignoreElement()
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
