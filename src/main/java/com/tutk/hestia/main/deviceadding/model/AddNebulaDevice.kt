package com.tutk.hestia.main.deviceadding.model

import com.tutk.IOTC.NebulaAbort
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.core.protocol.AbortFlagWrapper
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.hestia.nebula.protocol.functoins.NebulaGetProfile
import com.tutk.tutkDevice.controllers.DittoConnector
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.coroutines.rx3.asObservable
import kotlinx.serialization.json.JsonBuilder

/**
 * A device being added over Nebula: how it is reached (its connector, abort flag and timeout) and
 * the commands the binding needs from it.
 */
abstract class AddNebulaDevice {

    abstract val deviceUdid: String

    abstract val timeoutMS: Int

    abstract fun getAbortFlag(): AbortFlagWrapper<NebulaAbort>

    internal abstract fun getDittoConnector(): DittoConnector

    /**
     * Opens the link to the device and reports whether it is alive over Nebula.
     */
    abstract fun nebulaConnect(): Single<AliveState>

    /**
     * Connects through the given connector (the device was bound already), then checks it is
     * alive over Nebula.
     */
    internal fun nebulaConnect(connector: DittoConnector): Single<AliveState> {
        // The connect step uses this device's timeoutMS. The alive check that follows always gets
        // a fixed 5,000 ms limit. singleOrError fails the result if the check ends with no state
        // or with more than one.
        return connector.connect {
            timeoutMS = this@AddNebulaDevice.timeoutMS.toLong()
            wakeupRetryTimes = 20
        }.flatMapObservable {
            connector.checkAlive {
                setExecutionSequence(ProtocolType.Nebula)
                timeoutMS = 5_000L
            }.asObservable()
        }.singleOrError()
    }

    /**
     * Completes once the connector's disconnect finishes. Its result value is dropped.
     */
    fun nebulaDisconnect(): Completable = getDittoConnector().disconnect().ignoreElement()

    /**
     * The profile the device reports (name, type, firmware version...).
     */
    val profile: Single<DeviceProfile>
        get() = sendNebulaCommand(NebulaGetProfile.getRequestData(), typeOf<DeviceProfile>()) {
            // Fields in the reply that DeviceProfile does not declare are skipped instead of
            // failing the decode.
            ignoreUnknownKeys = true
        }

    protected fun <T : Any> sendNebulaCommand(
        request: CommandRequest,
        type: KType,
        jsonBuilder: JsonBuilder.() -> Unit = {}
    ): Single<T> {
        // The common decoder runs before the typed one. doOnError only logs, so the error still
        // reaches the subscriber.
        return getDittoConnector().request(request)
            .map(NebulaCommonResponseDecoder)
            .map(NebulaResponseDecoder<T>(request, this, jsonBuilder, type))
            .doOnError(NebulaErrorLogger)
    }
}
