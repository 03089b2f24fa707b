/*
 * Manages audio-video connections to one device through a DittoConnector. It tracks which device
 * channels are open, so the shared IOTC session is torn down only when the last channel closes.
 * connectToAv records the channel when it is subscribed and, on success, registers a SpeakUseCase
 * for it in speak. disconnectAvIotc undoes this per channel: it stops speaking, disconnects AV,
 * forgets the channel, then drops IOTC if no channel remains.
 */
package com.tutk.tutkDevice

import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoTree
import com.tutk.ditto.core.NebulaAbortFlag
import com.tutk.ditto.core.TkRegion
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.startupDebug
import com.tutk.tutkDevice.controllers.DittoConnector
import com.tutk.tutkDevice.manager.SpeakManager
import com.tutk.tutkDevice.useCase.SpeakUseCase
import com.tutk.tutkDevice.utils.NebulaInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class TUTKDevice(
    val dittoConnector: DittoConnector,
) {

    /**
     * Channels with an AV connection started. Being a set, it counts a channel connected twice
     * only once. Entries are added at subscription, before the connect result is known.
     */
    private val connectChannelList = HashSet<Int>()

    val speak = SpeakManager()

    val iotcSessionId: Int
        get() = dittoConnector.getIOTCConnectInfo()

    fun getAvIndex(deviceChannel: Int): Int {
        return dittoConnector
            .getAvConnectInfo(deviceChannel)
            .sdkChannelId
    }

    fun connectToAv(nebulaInfo: NebulaInfo, deviceChannel: Int): Completable {
        return dittoConnector
            .connect {
                // Connects over the IOTC then AV protocols, in the order the protocol type lists
                // them, and retries device wakeup up to 20 times.
                setExecutionSequenceArray(ProtocolType.IOTC_AV.singleProtocols.toTypedArray())
                wakeupRetryTimes = WAKEUP_RETRY_COUNT
                setProtocol4UserVerification(nebulaInfo.appToken, nebulaInfo.realm)
                setDoOnDeviceChannelId(deviceChannel)
                setAbortFlag(NebulaAbortFlag())
            }
            .doOnSubscribe {
                /**
                 * 紀錄有多少 avConnectIndex，當 av disconnect 後將 index 個數為 0 時，執行 IOTC disconnect
                 */
                connectChannelList.add(deviceChannel)
            }
            .doOnSuccess {
                // The success value is the connected connector. A new use case replaces any
                // earlier one stored for the same channel.
                SpeakUseCase(
                    deviceChanel = deviceChannel,
                    avConnector = it
                ).also { speakUseCase ->
                    speak.speakUseCaseList[deviceChannel] = speakUseCase
                }
            }
            .ignoreElement()
            .doOnError {
                Timber.w(it)
            }
    }

    private fun disconnectIotc(): Completable {
        // Other channels still share the IOTC session, so nothing is done. For example, with
        // channels {0, 1} open, closing 0 leaves {1} and IOTC stays up.
        if (connectChannelList.isNotEmpty()) return Completable.complete()

        return dittoConnector.disconnect {
            setExecutionSequence(ProtocolType.IOTC)
        }
            .toObservable()
            .ignoreElements()
            .doOnError {
                Timber.w(it)
            }
    }

    fun disconnectAvIotc(deviceChannel: Int): Completable {
        // The steps run in order: stop any speaking on the channel (or nothing if no use case was
        // stored), disconnect AV, forget the channel, then disconnect IOTC if it was the last. A
        // failure skips the later steps, so the channel stays recorded.
        return (speak.speakUseCaseList
            .remove(deviceChannel)
            ?.stopSpeak() ?: Completable.complete())
                .andThen(
                    dittoConnector.disconnect {
                        setExecutionSequence(ProtocolType.AV)
                    }
                )
            .map {
                connectChannelList.remove(deviceChannel)
            }
            .flatMapCompletable {
                disconnectIotc()
            }
            .doOnError {
                Timber.w(it)
            }

    }

    fun disconnectAll(): Completable {
        // Iterates over a copy because each disconnect removes its channel from the set.
        return Observable
            .fromIterable(connectChannelList.toList())
            .flatMapCompletable {
                disconnectAvIotc(it)
            }
            .doOnComplete {
                // Runs only if every channel's disconnect completed.
                connectChannelList.clear()
            }
    }

    companion object {
        private const val TAG = "TUTKDevice"

        private const val TIME_SEC_TO_MSEC = 1000
        private const val IOTC_TIMEOUT_SEC = 30

        private const val WAKEUP_RETRY_COUNT = 20

        private const val AVAPI_MAX_CHANNEL = 32 * 8

        const val DEFAULT_AV_CHANNEL = 0

        /**
         * Starts the SDK in debug mode with the given license and region, US by default, then logs
         * the SDK version.
         */
        fun initialization(
            licenseKey: String,
            region: TkRegion = TkRegion.US
        ) {
            Ditto.startupDebug(
                DittoTree(),
                licenseKey,
                "",
                region
            )

            Timber.tag("TUTKSDK").i("==== TUTK SDK Information ===")
            Timber.tag("TUTKSDK").i("isDebugMode: true")
            Timber.tag("TUTKSDK").i("TUTK SDK Version: ${Ditto.getSDKVersion()}")
            Timber.tag("TUTKSDK").i("=========================")
        }
    }
}
