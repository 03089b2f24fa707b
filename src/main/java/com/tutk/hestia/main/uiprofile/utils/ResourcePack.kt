/*
 * Loads a device-specific UI resource pack (PNG drawables and a JSON string table) from an
 * unzipped directory in app storage, and fetches and unzips one when needed. newInstance picks a
 * mode from the UI profile and a debug UDID check. Release mode reuses a cached directory keyed by
 * certKey and fwVer, or else asks the certification server for a URL, downloads the zip, extracts
 * it and reopens the directory. Debug mode extracts a zip from the app's external files directory
 * and falls back to the cloud path if that fails. Results reach the caller only through onNext,
 * either at once or after the asynchronous download finishes.
 */
package com.tutk.hestia.main.uiprofile.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.tutk.ditto.model.UDID
import com.tutk.hestia.api.http.RetrofitManager
import com.tutk.hestia.di.HausetopiaModule
import com.tutk.hestia.main.uiprofile.UIProfile
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.utils.getCertKey
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.nio.file.FileSystemException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.zip.ZipException
import kotlin.math.roundToInt
import net.lingala.zip4j.ZipFile
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

class ResourcePack private constructor(private val context: Context, private val directoryFile: File) {

    companion object {
        const val TAG = "ResourcePack"

        /**
         * Debug is chosen only when the profile asks for a pack and certKey equals the cert key
         * derived from the stored debug UDID; any exception while reading the profile or database
         * gives NotUse rather than an error.
         */
        fun getResourcePackMode(context: Context, certKey: String, uiProfile: UIProfile): ResourcePackMode {
            return try {
                if (uiProfile.hausetopia.uiProfile.needResourcePack) {
                    val debugUdid = HausetopiaModule.provideAppDatabase(context).getDebugUdid(context)
                    if (certKey == UDID(debugUdid).getCertKey()) {
                        ResourcePackMode.Debug
                    } else {
                        ResourcePackMode.Release
                    }
                } else {
                    ResourcePackMode.NotUse
                }
            } catch (_: Exception) {
                ResourcePackMode.NotUse
            }
        }

        /**
         * Debug packs use one directory per certKey regardless of firmware, while release packs
         * are split by firmware, e.g. certKey "abc" and fwVer "1.2" give
         * filesDir/ResourcePack/tutk_resource_pack_abc_1.2.
         */
        fun getResourcePackLocalPath(context: Context, certKey: String, fwVer: String, isDebugMode: Boolean): String {
            val fileName = if (isDebugMode) {
                "tutk_resource_pack_${certKey}"
            } else {
                "tutk_resource_pack_${certKey}_${fwVer}"
            }
            return "${context.filesDir.absolutePath}/ResourcePack/${fileName}"
        }

        /**
         * A missing directory is raised as an exception only so it is logged, then turned into
         * null; callers read null as "no usable pack at this path". The default isDebugMode of
         * false means the release path is checked.
         */
        internal fun getResourcePackFromFile(context: Context, certKey: String, fwVer: String, isDebugMode: Boolean = false): ResourcePack? {
            return try {
                val resourcePackPath = getResourcePackLocalPath(context, certKey, fwVer, isDebugMode)
                val dir = File(resourcePackPath)
                if (dir.exists()) {
                    ResourcePack(context, dir)
                } else {
                    throw Exception("Resource pack can not find at : $resourcePackPath")
                }
            } catch (e: Exception) {
                Timber.tag(TAG).w(e)
                null
            }
        }

        /**
         * The debug zip is looked up under the external files directory, not filesDir; the !!
         * throws if external storage is unavailable.
         */
        fun getResourcePackZipFile(context: Context, certKey: String): File? {
            val file = File("${context.getExternalFilesDir(null)!!.absolutePath}/ResourcePack/tutk_resource_pack_${certKey}.zip")
            if (file.exists()) {
                return file
            }
            return null
        }

        private fun saveResourcePackFromDebug(
            zipFile: File,
            resourcePackPath: String
        ) {
            try {
                val unzipDirectory = File(resourcePackPath)
                if (unzipDirectory.exists()) {
                    unzipDirectory.delete()
                }
                // Only ZipException is caught and logged here; the caller then finds out through
                // getResourcePackFromFile whether anything usable was extracted.
                ZipFile(zipFile).extractAll(resourcePackPath)
            } catch (e: ZipException) {
                Timber.tag(TAG).w("Unzip resource pack failed: ${zipFile.absolutePath}")
            }
        }

        private fun saveResourcePackFromCloud(context: Context, data: ByteArray, resourcePackPath: String) {
            // A random UUID name in cacheDir keeps concurrent downloads from writing to the same
            // temp file, and the finally block removes the temp zip whether extraction works or
            // not.
            val tempFile = File("${context.cacheDir.absolutePath}/${UUID.randomUUID()}")
            tempFile.parentFile?.mkdirs()
            tempFile.writeBytes(data)
            try {
                val unzipDirectory = File(resourcePackPath)
                if (unzipDirectory.exists()) {
                    unzipDirectory.delete()
                }
                // This runs inside the Rx map, so non-zip exceptions such as I/O errors reach
                // onError, while a ZipException is only logged and the chain still succeeds.
                ZipFile(tempFile).extractAll(resourcePackPath)
            } catch (e: ZipException) {
                Timber.tag(TAG).w("Unzip resource pack failed: ${tempFile.absolutePath}")
            } finally {
                tempFile.delete()
            }
        }

        /**
         * The two requests run in sequence, URL lookup first and then download; subscribeOn(io)
         * keeps the blocking OkHttp execute in downloadResourcePack off the subscribing thread.
         */
        private fun queryResourcePackFromServer(certKey: String, fwVer: String): Single<ByteArray> {
            return getResourcePackRemotePath(certKey, fwVer)
                .flatMap { remotePath ->
                    downloadResourcePack(remotePath)
                }.subscribeOn(Schedulers.io())
        }

        private fun getResourcePackRemotePath(certKey: String, fwVer: String): Single<String> {
            return RetrofitManager.certificationServer.getResourcePackPath(certKey, fwVer)
                .map { it.result.url }
        }

        private fun downloadResourcePack(serverPath: String): Single<ByteArray> {
            return Single.create { emitter ->
                Timber.tag(TAG).i("[downloadResourcePack] Start download resource pack...")
                // A fresh client with 60-second connect and read timeouts is built for each
                // download.
                val client = OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
                val clientRequest = Request.Builder().url(serverPath).build()
                // execute blocks until the response arrives; an exception thrown here inside
                // Single.create is delivered to the subscriber as an error.
                val response = client.newCall(clientRequest).execute()
                if (response.isSuccessful) {
                    val body = response.body
                    if (body == null) {
                        Timber.tag(TAG).e("[downloadResourcePack] Download resource pack failed: Response body is empty")
                        emitter.tryOnError(Exception("Download resource pack failed: Response body is empty"))
                        return@create
                    }
                    val stream = body.byteStream()
                    Timber.tag(TAG).i("[downloadResourcePack] Download resource pack success, the data size is ${stream.available()} bytes")
                    // The whole body is read into memory as one byte array before it is written to
                    // disk.
                    emitter.onSuccess(stream.readBytes())
                } else {
                    Timber.tag(TAG).e("[downloadResourcePack] download resource pack failed.")
                    emitter.tryOnError(Exception("download resource pack failed."))
                }
            }
        }

        /**
         * The pack is always reopened from the release path with isDebugMode false, so
         * resourcePackPath must be the release path for the same certKey and fwVer, as newInstance
         * passes it.
         */
        private fun initResourcePackFromRelease(
            context: Context,
            resourcePackPath: String,
            certKey: String,
            fwVer: String,
            onNext: (ResourcePack?, Exception?) -> Unit
        ) {
            queryResourcePackFromServer(certKey, fwVer)
                .map { saveResourcePackFromCloud(context, it, resourcePackPath) }
                .mainSchedulers()
                .subscribe(object : DisposableSingleObserver<Unit>() {
                    override fun onSuccess(t: Unit) {
                        val resourcePack = getResourcePackFromFile(context, certKey, fwVer)
                        if (resourcePack != null) {
                            onNext(resourcePack, null)
                        } else {
                            onNext(null, Exception("Can not find ResourcePack from cloud: $certKey"))
                        }
                        // The observer disposes itself after the single callback, because each
                        // call subscribes a new one-shot observer.
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        Timber.tag(TAG).e(e)
                        onNext(null, Exception(e))
                        dispose()
                    }
                })
        }

        private fun initResourcePackFromDebug(
            context: Context,
            certKey: String,
            onNext: (ResourcePack?, Exception?) -> Unit
        ) {
            // Both failures throw FileSystemException so that newInstance can catch them and
            // switch to the cloud download; an empty fwVer is passed because the debug path
            // ignores it.
            val zipFile = getResourcePackZipFile(context, certKey) ?: throw FileSystemException("Can not find ResourcePack from zip: $certKey")
            saveResourcePackFromDebug(zipFile, getResourcePackLocalPath(context, certKey, "", true))
            val resourcePack = getResourcePackFromFile(context, certKey, "", true) ?: throw FileSystemException("Can not find ResourcePack: $certKey")
            onNext(resourcePack, null)
        }

        fun newInstance(context: Context, certKey: String, fwVer: String, onNext: (ResourcePack?, Exception?) -> Unit, uiProfile: UIProfile) {
            val resourcePackMode = getResourcePackMode(context, certKey, uiProfile)

            // The cache is skipped in Debug mode so a newly placed zip is re-extracted on every
            // call. In Release and NotUse, an existing directory for certKey and fwVer is returned
            // at once, even in NotUse mode.
            if (resourcePackMode != ResourcePackMode.Debug) {
                val cachedPack = getResourcePackFromFile(context, certKey, fwVer)
                if (cachedPack != null) {
                    onNext(cachedPack, null)
                    return
                }
            }

            when(resourcePackMode) {
                ResourcePackMode.Debug -> {
                    try {
                        initResourcePackFromDebug(context, certKey, onNext)
                    } catch (e: Exception) {
                        Timber.tag(TAG).w("Can't use debug resource pack. Use cloud resource pack.")
                        initResourcePackFromRelease(
                            context,
                            getResourcePackLocalPath(context, certKey, fwVer, false),
                            certKey,
                            fwVer,
                            onNext
                        )
                    }
                }
                ResourcePackMode.Release -> {
                    initResourcePackFromRelease(
                        context,
                        getResourcePackLocalPath(context, certKey, fwVer, false),
                        certKey,
                        fwVer,
                        onNext
                    )
                }
                ResourcePackMode.NotUse -> {
                    // null with a null exception means no pack is wanted, which differs from a
                    // failure that carries an exception.
                    onNext(null, null)
                }
            }
        }

    }

    // Densities for Android UI drawing type.
    internal enum class Density(
        /**
         * The label of Android UI Density type.
         */
        val label: String,

        /**
         * The DPI of Android UI Density type.
         */
        val densityDpi: Int
    ) {
        XXXH("xxxhdpi", DisplayMetrics.DENSITY_XXXHIGH),
        XXH("xxhdpi", DisplayMetrics.DENSITY_XXHIGH),
        XH("xhdpi", DisplayMetrics.DENSITY_XHIGH);

        companion object {
            /**
             * Get the [Density] corresponding to the given [densityDpi].
             */
            fun getDensityByDpi(densityDpi: Int) = Density.values().firstOrNull { it.densityDpi == densityDpi } ?: XH
        }
    }

    enum class ResourcePackMode {
        Release,
        Debug,
        NotUse
    }

    /**
     * Built once when the pack is constructed. The file name comes from the default locale, e.g.
     * language "zh" and country "TW" give string/zh-rTW.json; if that is absent en-rUS.json is
     * used. A missing table or a parse error leaves this null, so every getString returns null.
     */
    private val languageData: JsonElement? = try {
        val language = "${Locale.getDefault().language}-r${Locale.getDefault().country}"
        var stringFile = File("${directoryFile.absolutePath}/string/$language.json")
        if (!stringFile.exists()) {
            stringFile = File("${directoryFile.absolutePath}/string/en-rUS.json")
        }
        if (!stringFile.exists()) {
            throw Exception("Can not find this language's string table: ${language}")
        }

        val stringDataString = stringFile.inputStream().use { inputStream -> inputStream.reader().readText() }
        Gson().fromJson(stringDataString,  JsonElement::class.java)
    } catch (e: Exception) {
        Timber.tag(TAG).w(e)
        null
    }

    /**
     * The factor maps an image drawn for the chosen density folder onto the actual screen, e.g. a
     * 420 dpi screen with xhdpi (320) gives 1.3125.
     */
    private fun getScaleMultiple(appDensity: Density): Float {
        val designedDpi = appDensity.densityDpi
        val screenDpi = context.resources.displayMetrics.densityDpi
        return screenDpi.toFloat() / designedDpi.toFloat()
    }

    private fun getBitmap(name: String): Bitmap? {
        // With an exact density match the scale is 1.0; only the XH fallback case is really
        // resized, e.g. 100 px wide becomes (100 × 1.3125).roundToInt() = 131 px.
        val density = Density.getDensityByDpi(context.resources.displayMetrics.densityDpi)
        val drawableFile = File("${directoryFile.absolutePath}/drawable/${density.label}/${name}.png")
        return if (drawableFile.exists()) {
            drawableFile.inputStream().use { inputStream ->
                val drawableBitmap = BitmapFactory.decodeStream(inputStream)
                val scaleMultiple = getScaleMultiple(density)
                // The last argument, false, turns off bilinear filtering, so scaled images use
                // nearest-neighbour sampling.
                Bitmap.createScaledBitmap(
                    drawableBitmap,
                    (drawableBitmap.width * scaleMultiple).roundToInt(),
                    (drawableBitmap.height * scaleMultiple).roundToInt(),
                    false
                )
            }
        } else {
            null
        }
    }

    /**
     * Get Drawable from the directory specified when initialize ResourcePack.
     *
     * @param name The resource name which will be getting.
     *
     * @return The Drawable of the given name if it exists, otherwise return null to let your local resource to take over.
     */
    fun getDrawable(name: String): Drawable? {
        // A null result means the file is absent for the chosen density, and callers are expected
        // to use their local resource.
        val bitmap = getBitmap(name) ?: return null
        return BitmapDrawable(context.resources, bitmap)
    }
    /**
     * Get String from the directory specified when initialize ResourcePack.
     *
     * @param name The resource name which will be getting.
     *
     * @return
     * The String of the given name refer to current device's language.
     * If the language of the device do not added into our multiple string database,
     * then this will return the String of the given name refer to "en-rUS".
     * If it doesn't even have "en-rUS", then return null to let your local resource to take over.
     */
    fun getString(name: String): String? {
        return try {
            // Each failure here throws and is caught: a null table, a missing key or a
            // non-primitive value. A lookup miss then returns null so the caller's local string is
            // used.
            languageData!!.asJsonObject[name]!!.asString
        } catch (e: Exception) {
            Timber.tag(TAG).w("[getString] Can not find string resource :$name")
            null
        }
    }
}
