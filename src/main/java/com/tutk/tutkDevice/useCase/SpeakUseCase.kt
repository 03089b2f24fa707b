/*
 * Streams PCM audio to a device speaker channel. startSpeak asks for the camera capability over
 * two protocols at once and keeps the first speaker preset of this channel. It then builds a
 * shared encoder under a lock, raises the running flag and starts audio streaming through the
 * connector, passing catchAndSendAudioData as the sender. Callers push PCM chunks with
 * putAudioData into a bounded queue, and a background loop encodes them and emits numbered
 * AVFrames until stopSpeak clears the flag. stopSpeak then releases the encoder.
 */
package com.tutk.tutkDevice.useCase

import kotlin.reflect.typeOf
import com.tutk.ditto.api.iotc.general.AVFrame
import com.tutk.ditto.api.iotc.general.SpeakerFormat
import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.ditto.core.preparation.AudioConnectPreparation
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.libmediaconvert.AudioConvert
import com.tutk.libmediaconvert.AudioEncoder
import com.tutk.tutkDevice.commands.GetCameraCapability
import com.tutk.tutkDevice.controllers.DittoConnector
import com.tutk.tutkDevice.utils.AudioBitPerSampleFlag
import com.tutk.tutkDevice.utils.AudioChannelsFlag
import com.tutk.tutkDevice.utils.AudioCodec
import com.tutk.tutkDevice.utils.SynchronizedObject
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.rx3.asObservable
import timber.log.Timber

/**
 * Speak PCM audio to device
 */
internal class SpeakUseCase(
    private val deviceChanel: Int,
    private val avConnector: DittoConnector
) {

    companion object {

        /**
         * Size of the single output buffer reused for every encode call; each result is copied out
         * at its own length.
         */
        private const val ENCODED_BUFFER_SIZE = 65535

        /**
         * Applied to each capability request, so each protocol attempt fails after 30 seconds
         * without a reply.
         */
        private const val REQUEST_TIME_OUT_TIME_OF_MS = 30000L

        private const val RESPONSE_STATUS_CODE_SUCCESS = 200

    }

    /**
     * Null until a capability fetch finds a preset; startSpeak streams with whatever this holds.
     */
    var audioConfigs: CameraCapability.Channel.Speaker.Preset? = null
        private set

    /**
     * Set only when startSpeak's chain completes and cleared only when stopSpeak's does.
     */
    var isSpeakerStarted: Boolean = false
        private set

    /**
     * Loop condition of the sender thread; startSpeak raises it and stopSpeak clears it from other
     * threads.
     */
    private var isSpeakProcessRunning: Boolean = false
    /**
     * Every read or write of the encoder happens inside synchronized(syncKey), so a release cannot
     * overlap an encode.
     */
    private val audioEncoderSynchronized = SynchronizedObject<AudioEncoder>()
    /**
     * Holds at most 1024 chunks; putAudioData uses offer, so chunks are dropped rather than
     * blocking once it is full.
     */
    private val speakAudioDataQueue = LinkedBlockingQueue<ByteArray>(1024)

    /**
     * Runs on a new thread and hands the raw response string or the error to the callbacks,
     * disposing the observer after either outcome.
     */
    private fun requestCameraCapability(
        protocolType: ProtocolType.SingleProtocol,
        onSuccess: (String) -> Unit,
        onFailed: (err: Throwable) -> Unit
    ) {
        avConnector
            .request(GetCameraCapability.request(protocolType)) {
                timeoutMS = REQUEST_TIME_OUT_TIME_OF_MS
                setResponseContentType(typeOf<CameraCapability>())
            }
            .subscribeOn(Schedulers.newThread())
            .subscribe(object : DisposableSingleObserver<String>() {
                override fun onSuccess(response: String) {
                    onSuccess.invoke(response)
                    dispose()
                }

                override fun onError(err: Throwable) {
                    onFailed.invoke(err)
                    dispose()
                }
            })
    }

    /**
     * Both protocols are queried in parallel. errorCount reaches 2 only when both fail, and the
     * second error is the one reported. A later success after the first one is ignored because a
     * Single emits once. The parsed preset is presets[0] of the channel at deviceChanel, and a
     * null anywhere along that path ends in a NullPointerException.
     */
    private fun getSpeakAudioConfigs(): Single<Unit> = Single
        .create { emitter: SingleEmitter<String> ->
            // The first successful protocol wins; fail only after both have failed
            var errorCount = 0
            requestCameraCapability(ProtocolType.Nebula, onSuccess = {
                if (!emitter.isDisposed) emitter.onSuccess(it)
            }, onFailed = {
                errorCount++
                if (errorCount >= 2 && !emitter.isDisposed) emitter.onError(it)
            })

            requestCameraCapability(ProtocolType.AV, onSuccess = {
                if (!emitter.isDisposed) emitter.onSuccess(it)
            }, onFailed = {
                errorCount++
                if (errorCount >= 2 && !emitter.isDisposed) emitter.onError(it)
            })
        }
        .map(GetCameraCapability::response)
        .map {
            val speaker = it.content?.channels?.get(deviceChanel)?.speaker
            speaker?.presets?.get(0)
                ?: throw NullPointerException("Start speak failed: Can not get speak preset")
        }
        .map { this.audioConfigs = it }
        .doOnError(Timber::w)

    /**
     * Does nothing when no encoder exists; nulling the slot makes the next initAudioEncoder build
     * a fresh one.
     */
    private fun releaseAudioEncoder() {
        synchronized(audioEncoderSynchronized.syncKey) {
            audioEncoderSynchronized.any?.release()
            audioEncoderSynchronized.any = null
        }
    }

    /**
     * Returns true without checking the preset when an encoder already exists. Otherwise an
     * unknown codec falls back to PCM, 16-bit maps to 1 and any other width to 0, and stereo maps
     * to 1 and anything else to 0. For example, a 16-bit mono preset calls create(codec,
     * sampleRate, 1, 0).
     */
    private fun initAudioEncoder(
        audioConfigs: CameraCapability.Channel.Speaker.Preset
    ): Boolean {
        synchronized(audioEncoderSynchronized.syncKey) {
            if (audioEncoderSynchronized.any == null) {
                val audioEncoder = AudioEncoder()
                val audioCodec = AudioCodec.getAudioCodec(audioConfigs.codec) ?: AudioCodec.PCM
                val bitPerSampleFlag =
                    AudioBitPerSampleFlag.getBitPerSampleFlag(audioConfigs.bitsPerSample)
                val audioChannelsFlag =
                    AudioChannelsFlag.getAudioChannelsFlag(audioConfigs.channelCount)

                val create = audioEncoder.create(
                    AudioConvert.AudioCodec.getAudioCodec(audioCodec.intValue),
                    audioConfigs.sampleRate,
                    if (bitPerSampleFlag == AudioBitPerSampleFlag.BIT_PER_SAMPLE_16) 1 else 0,
                    if (audioChannelsFlag == AudioChannelsFlag.STEREO) 1 else 0
                )

                // A failed create leaves the slot null, so a later startSpeak tries again.
                if (create) audioEncoderSynchronized.any = audioEncoder
                return create
            } else {
                return true
            }
        }
    }

    /**
     * 停止喊话
     * */
    fun stopSpeak(): Completable = Completable
        .complete()
        .doOnError { Timber.tag("TUTKSDK").w(it) }
        .onErrorComplete()
        .andThen(Completable.create { emitter: CompletableEmitter ->
            isSpeakProcessRunning = false
            // The flag is cleared before the encoder is released, so the sender loop exits within
            // one 100 ms poll. A chunk already in flight finds a null encoder and encodes to 0
            // bytes.
            emitter.onComplete()
        })
        .andThen(Completable.create { emitter: CompletableEmitter ->
            releaseAudioEncoder()
            // isSpeakerStarted drops only after both steps have run.
            emitter.onComplete()
        })
        .doOnComplete { isSpeakerStarted = false }


    /**
     * A timeout or an interrupt yields an empty array, so the loop rechecks its flag instead of
     * waiting forever.
     */
    private fun pollAudioData(): ByteArray {
        return try {
            speakAudioDataQueue.poll(100, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            null
        } ?: ByteArray(0)
    }

    /**
     * Returns the number of encoded bytes written into encodedData, or 0 when no encoder exists.
     */
    private fun encodeAudioData(pcmData: ByteArray, encodedData: ByteArray): Int {
        var ret = 0
        synchronized(audioEncoderSynchronized.syncKey) {
            audioEncoderSynchronized.any?.let {
                ret = it.encode(pcmData, pcmData.size, encodedData)
            }
        }
        Timber.tag("Speak").d("audio encode size: $ret , data size: ${pcmData.size}")
        return ret
    }

    /**
     * tryEmit does not suspend and its result is ignored, so a frame the flow cannot take at once
     * is not retried.
     */
    private fun sendAudioData(
        audioFormat: SpeakerFormat,
        audioFlow: MutableSharedFlow<AVFrame>,
        index: Long,
        data: ByteArray
    ) {
        val frame = AVFrame(index, audioFormat.toAVFrameHeader(), data)
        Timber.tag("Speak").d("audio data Sending...")
        audioFlow.tryEmit(frame)
    }

    /**
     * Starts the loop on a new thread and returns at once.
     */
    internal fun catchAndSendAudioData(
        audioFormat: SpeakerFormat,
        audioDataFlow: MutableSharedFlow<AVFrame>
    ) {
        Timber.tag("Speak").d("Start to send audio data...")
        var frameIndex = 0L

        Completable.create { emitter ->
            val mEncodedAudioData = ByteArray(ENCODED_BUFFER_SIZE)
            // frameIndex advances only for chunks that produced output, so the indices run 0, 1, 2
            // with no gaps for empty or failed encodes.
            while (isSpeakProcessRunning) {
                val pollAudioData = pollAudioData()
                Timber.tag("Speak").d("audio data catched --> ${pollAudioData.size}")
                if (pollAudioData.isEmpty()) continue
                val encodeAudioData = encodeAudioData(pollAudioData, mEncodedAudioData)
                if (encodeAudioData > 0) {
                    // The buffer is overwritten on the next pass; an encode of 320 bytes yields a
                    // 320-byte copy.
                    val encodedData = mEncodedAudioData.copyOf(encodeAudioData)
                    sendAudioData(audioFormat, audioDataFlow, frameIndex, encodedData)
                    frameIndex++
                }
            }

            // Emitted once the flag is cleared, marking the end of the stream for the consumer.
            audioDataFlow.tryEmit(AVFrame.finalFrame())
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.newThread())
            .subscribe(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    this.dispose()
                }

                override fun onError(e: Throwable) {
                    this.dispose()
                }
            })
    }

    /**
     * 发送音频数据
     * */
    private fun startSendAudioData(
        audioConfigs: CameraCapability.Channel.Speaker.Preset
    ): Observable<Boolean> {

        // The SpeakerFormat carries the preset's fields into every frame header, and two-way
        // streaming is switched on before the stream is opened.
        val audioEncodePreparation = AudioConnectPreparation.createAudioAvConnectPreparation()

        val audioFormat = SpeakerFormat(
            audioConfigs.bitsPerSample,
            audioConfigs.channelCount,
            audioConfigs.codec,
            audioConfigs.sampleRate
        )

        avConnector.setSupportTwoWayStreaming(true)

        return avConnector
            .sendAudioStreaming(
                audioEncodePreparation,
                audioFormat,
                this::catchAndSendAudioData
            ) { setDoOnDeviceChannelId(deviceChanel) }
            .asObservable()
            .doOnError(Timber::w)
    }

    /**
     * 开始喊话
     * */
    fun startSpeak(): Completable = this
        .getSpeakAudioConfigs()
        .map {
            // Reads the field that getSpeakAudioConfigs has just set rather than the mapped value.
            if (this@SpeakUseCase.audioConfigs == null) {
                throw NullPointerException("Can not get audio config.")
            }
            this@SpeakUseCase.audioConfigs!!
        }
        .map {
            // A failed encoder aborts before the running flag is raised, so no sender loop starts.
            val createAudioEncoder = initAudioEncoder(it)
            if (!createAudioEncoder) {
                throw IOException("Create audio encoder failed, please check your audio format. -> ${this@SpeakUseCase.audioConfigs?.toString()}")
            }
        }
        .flatMapCompletable {
            // Completes right after subscribing to the stream without waiting for it, and stream
            // errors are only logged. isSpeakerStarted therefore means the launch happened, not
            // that audio is flowing.
            Completable.create { newEmitter ->
                // Raised before the sender starts, so a stopSpeak that follows is not undone by it.
                isSpeakProcessRunning = true
                startSendAudioData(audioConfigs!!)
                    .subscribeOn(Schedulers.newThread())
                    .ignoreElements()
                    .subscribe(object : DisposableCompletableObserver() {
                        override fun onComplete() {
                            this.dispose()
                        }

                        override fun onError(e: Throwable) {
                            this.dispose()
                        }
                    })
                newEmitter.onComplete()
            }
        }
        .doOnComplete { isSpeakerStarted = true }

    /**
     * Accepts chunks even while not speaking; they wait in the queue for the next sender loop.
     */
    fun putAudioData(pcmData: ByteArray) {
        speakAudioDataQueue.offer(pcmData)
    }

}
