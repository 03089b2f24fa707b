/*
 * A view model that lists the faces a device's AI has recognized, loads a thumbnail for each, and
 * renames or deletes faces by sending JSON commands over the device connection. start() queries
 * the faces, caches them in aiFaces and posts that list, then requests every thumbnail and posts
 * each face with its image as it arrives. Every command goes through sendNebulaCommand, which
 * finds the device manager when subscribed and turns the response content into a map. Rename and
 * delete change the cache only after the device answers without error, then post the face id to a
 * success or failure LiveData. Each request sets onLoadEvent to true on subscribe and false when
 * it finishes.
 */
package com.tutk.hestia.main.setting.viewModel

import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.model.UDID
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.nebula.protocol.functoins.NebulaAiDeleteFace
import com.tutk.hestia.nebula.protocol.functoins.NebulaAiGetFaceThumbnail
import com.tutk.hestia.nebula.protocol.functoins.NebulaAiGetFaces
import com.tutk.hestia.nebula.protocol.functoins.NebulaAiUpdateFace
import com.tutk.hestia.utils.externelFunctions.toHashMap
import com.tutk.hestia.utils.mainSchedulers

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

class AiRecognizedFaceListViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    companion object {
        private const val TAG = "AiRecognizedFaceListViewModel"
    }

    private val udid: UDID
    private val deviceManager: DeviceManager?

    val onFaceQueried = MutableLiveData<List<NebulaAiGetFaces.Face>>()
    /**
     * The list that getFace, updateFaceName and deleteFace read and change; the same object is
     * posted to onFaceQueried, so observers hold a live view of it.
     */
    private val aiFaces = arrayListOf<NebulaAiGetFaces.Face>()
    /**
     * Posted once per face whose thumbnail loads; the order follows command completion, not list
     * order.
     */
    val onFaceUpdated = MutableLiveData<Pair<NebulaAiGetFaces.Face, Bitmap>>()
    val onShowMessage = MutableLiveData<String>()

    /**
     * Each of these four streams carries the id of the face the request was for.
     */
    private val _onUpdateNameFailed = MutableLiveData<Int>()
    val onUpdateNameFailed: LiveData<Int> = _onUpdateNameFailed

    private val _onUpdateNameSuccess = MutableLiveData<Int>()
    val onUpdateNameSuccess: LiveData<Int> = _onUpdateNameSuccess

    private val _onDeleteFaceFailed = MutableLiveData<Int>()
    val onDeleteFaceFailed: LiveData<Int> = _onDeleteFaceFailed

    private val _onDeleteFaceSuccess = MutableLiveData<Int>()
    val onDeleteFaceSuccess: LiveData<Int> = _onDeleteFaceSuccess

    init {
        // A missing "device_uid" argument falls back to an empty UDID, which isValidIntent
        // rejects.
        udid = savedStateHandle["device_uid"] ?: UDID("")
        // Kept only for isValidIntent; sendNebulaCommand looks the manager up again for every
        // request.
        deviceManager = DeviceUtils.getDeviceManager(udid)
    }

    /**
     * Meant to be checked before start(), since commands need a non-empty udid and a registered
     * device manager.
     */
    fun isValidIntent(): Boolean {
        if (udid.isEmpty()) {
            return false
        }
        return deviceManager != null
    }

    /**
     * The 30-second timeout covers the face query and all thumbnail requests together. The first
     * error, such as one face without an image, ends the chain and cancels the thumbnails still
     * pending. Errors are only logged.
     */
    fun start() {
        // 1. Get AI Face
        val d = queryFaces()
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .flattenAsFlowable { faces -> faces }
            .flatMapCompletable { face -> getFaceThumbnail(face) }
            .timeout(30, TimeUnit.SECONDS)
            .mainSchedulers()
            .doFinally { onLoadEvent.postValue(false) }
            .subscribe({}, { Timber.tag(TAG).w(it.message) })
        disposable.add(d)
    }

    /**
     * Returns null when no cached face has this id.
     */
    fun getFace(faceId: Int): NebulaAiGetFaces.Face? {
        return aiFaces.firstOrNull { it.id == faceId }
    }

    fun updateFaceName(faceId: Int, name: String) {
        val command = NebulaAiUpdateFace.getRequestData(faceId, name)
        val d = sendNebulaCommand(command)
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .mainSchedulers()
            .doFinally { onLoadEvent.postValue(false) }
            .subscribe(
                {
                    // If the face left the cache meanwhile, for example after a delete, nothing is
                    // posted even though the device accepted the name.
                    if (aiFaces.firstOrNull { it.id == faceId } == null) {
                        return@subscribe
                    }
                    aiFaces.firstOrNull { it.id == faceId }?.name = name
                    _onUpdateNameSuccess.postValue(faceId)
                },
                { _onUpdateNameFailed.postValue(faceId) }
            )
        disposable.add(d)
    }

    fun deleteFace(faceId: Int) {
        val command = NebulaAiDeleteFace.getRequestData(faceId)
        val d = sendNebulaCommand(command)
            .doOnSubscribe { onLoadEvent.postValue(true) }
            .mainSchedulers()
            .doFinally { onLoadEvent.postValue(false) }
            .subscribe(
                {
                    // The face is removed from the cache only after the device confirms the
                    // delete.
                    aiFaces.removeIf { it.id == faceId }
                    _onDeleteFaceSuccess.postValue(faceId)
                },
                { _onDeleteFaceFailed.postValue(faceId) }
            )
        disposable.add(d)
    }

    private fun getFaceThumbnail(face: NebulaAiGetFaces.Face): Completable {
        return Single.just(NebulaAiGetFaceThumbnail.getRequestData(face.id))
            .flatMap { request -> sendNebulaCommand(request) }
            .map { hashmap ->
                val jsonString = Gson().toJson(hashmap)
                // A missing image becomes an error, which fails this thumbnail and, through
                // flatMapCompletable in start(), the whole load.
                return@map NebulaAiGetFaceThumbnail.getResponseData(jsonString).getImage()
                    ?: throw NullPointerException("Get face thumbnail failed.(id: ${face.id}")
            }
            .map { image ->
                return@map Pair(face, image)
            }
            .doOnSuccess { onFaceUpdated.postValue(it) }
            .ignoreElement()
    }

    private fun queryFaces(): Single<ArrayList<NebulaAiGetFaces.Face>> {
        return Single.just(NebulaAiGetFaces.getRequestData())
            .flatMap { request -> sendNebulaCommand(request) }
            .map { hashMap ->
                val jsonString = Gson().toJson(hashMap)
                val responseData = NebulaAiGetFaces.getResponseData(jsonString)
                // Faces are appended; the cache is not cleared before this.
                aiFaces.addAll(responseData.faces)
                aiFaces

            }
            .doOnSuccess { onFaceQueried.postValue(it) }
    }

    private fun sendNebulaCommand(request: CommandRequest): Single<HashMap<String, Any>> {
        return Single.create<DeviceManager> { emitter ->
            val deviceManager = DeviceUtils.getDeviceManager(udid)
            if (deviceManager != null) {
                emitter.onSuccess(deviceManager)
            } else {
                emitter.tryOnError(IOException("Can not find deviceManager: ${udid.savingKey}"))
            }
        }
            .flatMap { manager ->
                return@flatMap manager.connection.sendJsonCommand(request)
            }
            .map { jsonResponse ->
                return@map when {
                    // A response without content maps to an empty map, which Gson serializes as
                    // "{}" for the parsers.
                    jsonResponse.content == null -> HashMap()
                    else -> jsonResponse.content!!.toHashMap<String, Any>()
                }
            }
            .doOnError { throwable ->
                Timber.tag("AI Face").w(throwable)
            }
    }
}
