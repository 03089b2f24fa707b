/*
 * Routes talk-back actions to SpeakUseCase instances keyed by device channel, defaulting to
 * channel 0. This class only reads the map and never adds entries. start and stop look up the
 * channel inside a Single, so a missing entry becomes an error when subscribed. putSpeakAudio
 * reports a missing entry by returning false. getSpeakAudioConfigs reports it by returning null.
 */
package com.tutk.tutkDevice.manager

import com.tutk.ditto.api.iotc.response.CameraCapability
import com.tutk.tutkDevice.useCase.SpeakUseCase

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class SpeakManager() {

    internal val speakUseCaseList: HashMap<Int, SpeakUseCase> = hashMapOf()

    fun startSpeaking(deviceChannel: Int = 0): Completable {
        // The lookup runs at subscription, so it sees the map as it is then.
        return Single.create<SpeakUseCase> {
            val suc =
                speakUseCaseList[deviceChannel]
                    ?: let { _ ->
                        it.tryOnError(
                            Exception(
                                "Start speaking failed: Can't find device's speakUseCase in channel $deviceChannel"
                            )
                        )
                        // Leaves the lambda so onSuccess is not called after the error.
                        return@create
                    }

            it.onSuccess(suc)
        }.flatMapCompletable { it.startSpeak() }
    }

    fun stopSpeaking(deviceChannel: Int = 0): Completable {
        return Single.create<SpeakUseCase> {
            val suc =
                speakUseCaseList[deviceChannel]
                    ?: let { _ ->
                        it.tryOnError(
                            Exception(
                                "Stop speaking failed: Can't find device's speakUseCase in channel $deviceChannel"
                            )
                        )
                        return@create
                    }

            it.onSuccess(suc)
        }.flatMapCompletable { it.stopSpeak() }
    }

    /**
     * Returns false without calling putAudioData when the channel has no entry, otherwise true.
     */
    fun putSpeakAudio(
        deviceChannel: Int = 0,
        pcmData: ByteArray,
    ): Boolean {
        (speakUseCaseList[deviceChannel]
            ?: let {
                return false
            }).also {
                it.putAudioData(pcmData)
            }
        return true
    }

    fun getSpeakAudioConfigs(
        deviceChannel: Int = 0,
    ): CameraCapability.Channel.Speaker.Preset? {
        // Null both when the channel is missing and when its audioConfigs is null.
        return speakUseCaseList[deviceChannel]?.audioConfigs
    }
}
