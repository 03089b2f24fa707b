/*
 * Saves the current frame of an event as a PNG named after the event timestamp, inside a folder
 * derived from the device display name. captureEventSnapshot checks on the calling thread whether
 * that file already exists, and completes immediately when it does or when there is no bitmap.
 * Otherwise createSavingFile asks FileSaver for a File and Uri pair, and saveSnapshot writes the
 * bitmap into it on the io scheduler. The bitmap is recycled after the write whether or not it
 * succeeded. A failed write removes the file through its Uri.
 */
package com.tutk.hestia.main.eventlist.model

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.tutk.ditto.model.UDID
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.utils.file.FileSaver

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import timber.log.Timber

class EventSnapshotUseCase @Inject constructor() {

    /**
     * Saves the event snapshot bitmap, unless there is no bitmap or the file already exists.
     */
    fun captureEventSnapshot(
        context: Context,
        udid: UDID,
        info: EventInfo,
        bitmap: Bitmap?
    ): Completable {
        // The existence check runs when this method is called, not when the Completable is
        // subscribed.
        return if (bitmap != null && !isFileExist(context, udid, info)) {
            saveSnapshot(context, udid, info, bitmap)
        } else {
            Completable.complete()
                .doOnComplete { Timber.i("[saveBitmap]-文件已存在") }
        }
    }

    private fun getSnapshotFileInfo(deviceUdid: UDID, eventInfo: EventInfo): Pair<String, String> {
        // For example, an event timestamp of 1700000000 gives the file 1700000000.png.
        val fileName = "${eventInfo.eventTimestamp}.png"
        val folderName = DeviceUtils.getDeviceManager(deviceUdid)?.displayName ?: ""
        return Pair(fileName, folderName)
    }

    private fun isFileExist(context: Context, deviceUdid: UDID, eventInfo: EventInfo): Boolean {
        val (fileName, folderName) = getSnapshotFileInfo(deviceUdid, eventInfo)
        val relativeDic = FileSaver.getEventSnapshotRelativeDic(folderName)
        return FileSaver.isPrivatePhotoFileExist(context, relativeDic, fileName)
    }

    private fun saveSnapshot(
        context: Context,
        deviceUdid: UDID,
        eventInfo: EventInfo,
        bitmap: Bitmap
    ): Completable {
        // The bitmap is recycled in doFinally, so callers must not use it again after the save
        // ends.
        return createSavingFile(context, deviceUdid, eventInfo)
            .flatMapCompletable { savingUri ->
                FileSaver.saveImageFileFromBitmap(bitmap, savingUri.first, 50)
                    .doFinally { bitmap.recycle() }
                    .doOnError { FileSaver.removeFile(context, savingUri.second) }
            }
            .subscribeOn(Schedulers.io())
    }

    private fun createSavingFile(
        context: Context,
        deviceUdid: UDID,
        eventInfo: EventInfo
    ): Single<Pair<File, Uri>> {
        // A null result from FileSaver is reported as an error, which makes saveSnapshot fail
        // before anything is written.
        return Single.create { emitter ->
            val (fileName, folderName) = getSnapshotFileInfo(deviceUdid, eventInfo)
            val filePair = FileSaver.getCreateImageFile(
                context, FileSaver.getEventSnapshotRelativeDic(folderName), fileName
            )

            filePair?.let {
                emitter.onSuccess(filePair)
            } ?: emitter.tryOnError(Throwable("[saveBitmap]-cannot create the uri!"))
        }
    }
}
