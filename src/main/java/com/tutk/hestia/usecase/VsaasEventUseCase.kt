/*
 * Pages through cloud event records for one device and time range, and downloads event thumbnails
 * and videos. getEventListFirst fetches the total event count, stores the query and then calls
 * getEventListNext, which works out a skip and a count from what remains, fetches that page,
 * rebuilds contractDeviceEventList newest-first with device names, and caches each listed device's
 * binding server domain in ParameterCaches. Paging state lives in private fields shared across
 * calls, so getEventListFirst must run before getEventListNext. Downloads build a Bearer request
 * from the stored VSaaS token, run it on a fresh OkHttp client and write the body to app storage.
 */
package com.tutk.hestia.usecase

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import com.google.gson.Gson
import com.tutk.cloud.vsaas.event.model.BindingServerResponse
import com.tutk.cloud.vsaas.event.model.EventCountResponse
import com.tutk.cloud.vsaas.event.model.EventInfo
import com.tutk.cloud.vsaas.plan.model.Device
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.main.CloudDelegates
import com.tutk.hestia.main.vsaas.events.VsaasEventInfo
import com.tutk.hestia.utils.StoragePathUtils
import com.tutk.service.EventService
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class VsaasEventUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cloudDelegates: CloudDelegates,
    private val eventService: EventService,
    private val appDatabase: AppDatabase,
) {
    /**
     * Chooses whether pages are taken from the start or the end of the event range; both orders
     * still show each page newest-first.
     */
    enum class EventListSorting { FirstDay, LastDay }

    /**
     * Event count reported for the current query; stays fixed while paging.
     */
    private var totalEventVsaasCount: Int = 0
    /**
     * Events not yet fetched; reduced by defaultEventCount after each page, so it can go below
     * zero and is reset to 0 on the next call.
     */
    private var unobtainedVsaasEventCount: Int = 0
    /**
     * Page size, used both as the count requested and in the skip calculation.
     */
    private var defaultEventCount: Int = 14

    private var eventStartTime: Long = 0
    private var eventEndTime: Long = 0
    private var eventDevice: String = ""
    private var isArchive: Boolean = false
    private var eventSorting: EventListSorting = EventListSorting.LastDay

    /**
     * Holds the current page only; cleared and refilled by each getEventListNext call that gets
     * past the contract check.
     */
    val contractDeviceEventList: ArrayList<VsaasEventInfo> = arrayListOf()

    fun setDefaultEventCount(count: Int) {
        defaultEventCount = count
    }

    private fun getAllEventCount(
        startTime: Long,
        endTime: Long,
        isArchive: Boolean,
        device: String,
        sorting: EventListSorting = EventListSorting.LastDay
    ): Single<EventCountResponse> {
        // Archive and live events have separate count endpoints taking the same arguments.
        val service =
            if (isArchive) eventService.getEventArchiveCount(device, startTime, endTime) else eventService.getEventCount(device, startTime, endTime)
        return service
            .doOnSubscribe {
                // Set on subscribe so getSkipNumber and sortEventList see the order of this query.
                eventSorting = sorting
            }
            .doOnSuccess { response ->
                unobtainedVsaasEventCount = response.data.count
                // Both counters start equal, so the first FirstDay page skips 0.
                totalEventVsaasCount = unobtainedVsaasEventCount
            }
    }

    fun getEventListFirst(
        startTime: Long,
        endTime: Long,
        isArchive: Boolean,
        device: String,
        sorting: EventListSorting = EventListSorting.LastDay
    ): Completable {
        return getAllEventCount(startTime, endTime, isArchive, device, sorting)
            .doOnSubscribe {
                // Stored on subscribe because getEventListNext takes its query from these fields,
                // not from arguments.
                eventStartTime = startTime
                eventEndTime = endTime
                eventDevice = device
                this.isArchive = isArchive
            }
            .flatMapCompletable {
                // Loads the first page as soon as the count arrives; the Completable ends when
                // that page and its binding servers are fetched.
                getEventListNext()
            }
    }

    private fun findContractDevice(udid: String): Device? {
        // Returns the first device with this udid across all valid contracts.
        for (contract in ParameterCaches.validVsaasContracts) {
            contract.devices.forEach {
                if (it.udid == udid) return it
            }
        }
        return null
    }

    private fun getDeviceName(udid: String): String {
        val device = findContractDevice(udid)
        val deviceName = device?.nickName.orEmpty()
        // Falls back to the device manager's display name when no contract nickname exists, and to
        // an empty string when neither is found.
        return if (deviceName.isEmpty()) {
            val manager = cloudDelegates.getDeviceManagers().find {
                it.udid.savingKey == udid
            }
            manager?.displayName.orEmpty()
        } else deviceName
    }

    // Number of events to skip so the next page is taken from the start (FirstDay) or the end (LastDay)
    private fun getSkipNumber(): Int {
        // With 30 events and a page size of 14, LastDay gives skips 16, 2, 0 with counts 14, 14,
        // 2, while FirstDay gives skips 0, 14, 28.
        return when (eventSorting) {
            EventListSorting.FirstDay -> {
                totalEventVsaasCount - unobtainedVsaasEventCount
            }

            EventListSorting.LastDay -> {
                val skip = unobtainedVsaasEventCount - defaultEventCount
                // Clamped at 0 so the last, shorter LastDay page starts at the first event.
                if (skip > 0) skip else 0
            }
        }
    }

    private fun sortEventList() {
        when (eventSorting) {
            EventListSorting.FirstDay -> {
                contractDeviceEventList.sortByDescending {
                    it.timestamp
                }
            }
            EventListSorting.LastDay -> {
                // Both orders end up newest-first; the size check only skips sorting a page of
                // zero or one event.
                if (contractDeviceEventList.size > 1)
                    contractDeviceEventList.sortByDescending { it.timestamp }
            }
        }
    }

    fun getEventListNext(): Completable {
        return Single.create<Pair<Int, Int>> { emitter ->
            // (-1, -1) means there is nothing left to fetch
            if (ParameterCaches.validVsaasContracts.isEmpty()) {
                emitter.onSuccess(Pair(-1, -1))
                return@create
            }
            contractDeviceEventList.clear()

            // The counter can be negative after the last page because a full page size is
            // subtracted each time.
            if (unobtainedVsaasEventCount <= 0) {
                unobtainedVsaasEventCount = 0
                emitter.onSuccess(Pair(-1, -1))
                return@create
            }

            // The last page asks only for what remains, e.g. 2 when 2 events are left.
            val countNumber = if (unobtainedVsaasEventCount >= defaultEventCount) defaultEventCount else unobtainedVsaasEventCount
            val skipNumber = getSkipNumber()

            emitter.onSuccess(Pair(skipNumber, countNumber))
        }.flatMap { pair ->
            if (pair.first < 0) {
                // An empty list keeps the chain going, so the binding server step runs with no
                // udids.
                Single.create<List<EventInfo>> { emitter ->
                    emitter.onSuccess(arrayListOf())
                }
            } else if (isArchive) {
                eventService.getArchiveEvents(eventDevice, eventStartTime, eventEndTime, pair.first, pair.second)
            } else {
                eventService.getEvents(eventDevice, eventStartTime, eventEndTime, pair.first, pair.second)
            }
        }.doOnSuccess { response ->
            unobtainedVsaasEventCount -= defaultEventCount

            val json = Gson().toJson(response)
            Timber.tag("VSaaS").i("[getAllEventList]: result $json")
        }.map { events ->
            events.forEach {
                // The name is looked up per event, so each event scans the contracts and device
                // managers.
                val deviceName = getDeviceName(it.device)
                contractDeviceEventList.add(VsaasEventInfo(it, deviceName))
            }

            sortEventList()
            contractDeviceEventList
        }.map {
            // The set removes repeated udids so each device's binding server is requested once per
            // page.
            val udidSet = hashSetOf<String>()
            it.forEach { event ->
                udidSet.add(event.udid)
            }
            udidSet.toList()
        }.flatMap {
            // ignoreElement drops the pairs; their only lasting effect is the bindingServerMap
            // update.
            getBindingServer(it)
        }.ignoreElement()
    }

    private fun getBindingServer(udids: List<String>): Single<List<Pair<String, BindingServerResponse>>> {
        // Requests run through flatMapSingle, so results can arrive in any order and any failed
        // request fails the whole page.
        return Observable.fromIterable(udids).flatMapSingle {
            eventService.getBindingServer(it).map { bindingServerResponse ->
                Pair(it, bindingServerResponse)
            }
        }
            .toList()
            .doOnSuccess { list ->
                list.forEach {
                    // Keyed by udid; a later page overwrites the entry for the same device.
                    ParameterCaches.bindingServerMap.put(it.first, it.second.data.bindingServerDomain())
                }
            }
    }

    private fun getHttpLoggingInterceptor() =
        HttpLoggingInterceptor { message ->
            Timber.tag("OKHTTP").i(message)
        }.apply {
            // BODY level logs full request and response bodies, with the Authorization header
            // masked.
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("Authorization")
        }

    private fun okHttpClient(timeout: Long, timeUnit: TimeUnit): OkHttpClient {
        // A new client is built per download, with one timeout used for connect, read, write and
        // the whole call.
        return OkHttpClient.Builder()
            .addInterceptor(getHttpLoggingInterceptor())
            .readTimeout(timeout, timeUnit)
            .connectTimeout(timeout, timeUnit)
            .writeTimeout(timeout, timeUnit)
            .callTimeout(timeout, timeUnit)
            .build()
    }

    private fun downloadEventThumbnail(url: String, udid: String, fileName: String): Single<Response> {
        return Single.create<Request> { emitter ->
            val token = appDatabase.tutkTokens().query(DaoTutkToken.Services.VSaaS)
            // When no VSaaS token is stored, the request is still sent with an empty bearer value.
            val accessToken = token?.token?.accessToken ?: ""
            emitter.onSuccess(
                Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer $accessToken")
                    .build()
            )
        }.map { request ->
            val client = okHttpClient(10, TimeUnit.SECONDS)
            // execute blocks, so the subscribing scheduler decides which thread waits.
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                // Closed here because an unsuccessful response is not passed on.
                response.close()
                throw IOException("[downloadEventThumbnail] HTTP ${response.code}")
            }
            response
        }.doOnSuccess { response ->
            val targetPath = StoragePathUtils.getCloudSnapshotServerFilePath(udid, "$fileName.jpg")
            val targetFile = File(targetPath)
            // Files.copy without copy options throws FileAlreadyExistsException when the target
            // exists; the Response passed downstream has its body already read and closed.
            response.body!!.byteStream().use {
                Files.copy(it, targetFile.toPath())
            }
        }.doOnError {
            Timber.tag("VSaaS").e("[downloadEventThumbnail]: onFailure $it")
        }
    }

    fun downloadEventThumbnail(device: String, timestamp: Long): Single<Response> {
        // The thumbnail is saved as the timestamp plus .jpg under the device's snapshot path.
        return eventService.getThumbnailUrl(device, timestamp, "ASK_ICON").flatMap {
            if (it.isNotEmpty()) {
                downloadEventThumbnail(it, device, timestamp.toString())
            } else {
                // An empty URL is reported as an error instead of being requested.
                Single.error(NullPointerException("Url is empty."))
            }
        }
    }

    private fun saveMedia(
        fileStream: StoragePathUtils.FileStream,
        inputStream: InputStream,
        totalSize: Long,
        onProcess: (Int) -> Unit
    ) {
        // Both streams are closed on return; if the file stream has no output stream, nothing is
        // written.
        inputStream.use { stream ->
            val buf = ByteArray(2048)
            var receiveSize = 0L
            var size: Int

            fileStream.outputStream?.use { output ->
                while (stream.read(buf).also { size = it } != -1) {
                    output.write(buf, 0, size)
                    receiveSize += size
                    // Percent of bytes received, e.g. 204,800 of 1,000,000 bytes gives 20;
                    // reported after every read of up to 2048 bytes.
                    val process = (receiveSize * 1.0f / totalSize * 100).toInt()
                    onProcess(process)
                }
            }
        }
    }

    private fun scanMedia(fileStream: StoragePathUtils.FileStream) {
        val generatedPath = fileStream.path

        // Declared before construction so the callback can reach the connection it belongs to.
        var connection: MediaScannerConnection? = null
        connection = MediaScannerConnection(context, object : MediaScannerConnection.MediaScannerConnectionClient {
            override fun onMediaScannerConnected() {
                // The scan starts only once the connection is up, tagged with a video MIME type.
                connection?.scanFile(generatedPath, "video/*")
            }

            override fun onScanCompleted(path: String?, uri: Uri?) {
                // Disconnects after the single scan completes.
                connection?.disconnect()
            }
        })
        connection?.connect()
    }

    fun downloadEventMovie(eventInfo: VsaasEventInfo, onProcess: (Int) -> Unit): Completable {
        return Single.create<Request> { emitter ->
            if (eventInfo.videoUrl.isNullOrEmpty()) {
                emitter.onError(NullPointerException("[downloadEventMovie] failed: url is empty."))
                return@create
            }
            val token = appDatabase.tutkTokens().query(DaoTutkToken.Services.VSaaS)
            val accessToken = token?.token?.accessToken ?: ""
            emitter.onSuccess(
                Request.Builder()
                    .url(eventInfo.videoUrl!!)
                    .addHeader("Authorization", "Bearer $accessToken")
                    .build()
            )
        }.map { request ->
            val client = okHttpClient(60, TimeUnit.SECONDS)
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw IOException("[downloadEventMovie] HTTP ${response.code}")
            }
            response
        }.map { response ->
            val videoName = "${eventInfo.timestamp}.mp4"
            // Stored under the device display name as the timestamp plus .mp4.
            val fileStream = StoragePathUtils.getCloudVideoLocalFilePath(eventInfo.deviceName, videoName)
                ?: throw NullPointerException("[downloadEventMovie] Failed: fileStream is null")
            // contentLength feeds the progress percentage in saveMedia.
            Triple(fileStream, response.body!!.byteStream(), response.body!!.contentLength())
        }.map { (fileStream, inputStream, totalSize) ->
            saveMedia(
                fileStream = fileStream,
                inputStream = inputStream,
                totalSize = totalSize,
                onProcess = onProcess
            )
            // Passed on so scanMedia can register the finished file with the media scanner.
            fileStream
        }.doOnSuccess { scanMedia(it) }.ignoreElement()
    }

    fun getPlaybackUrl(udid: String, time: Long, length: Int): Single<String> {
        // Requests a stream URL of the ASK_DOWNLOAD type for a window starting at time with the
        // given length.
        return eventService.getStreamUrl(udid, time, length, "ASK_DOWNLOAD")
    }
}
