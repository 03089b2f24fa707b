/*
 * Shows a bitmap loaded from a URL, caching it as a JPEG in the app cache directory under a name
 * derived from a CRC32 of the URL, and can flash by fading itself out in a loop. setImageFromUrl
 * first shows any cached copy at once, then always downloads through an RxJava Single; a
 * successful download is written to the cache before the observer sets it on the view. The
 * observer subscribes through the mainSchedulers extension and disposes itself after either
 * outcome. The constructor reads a background opacity from the TkView styleable, and startFlashing
 * and stopFlashing start and cancel the prebuilt alpha animation.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageView
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.mainSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.net.URL
import java.util.Locale
import java.util.zip.CRC32
import kotlin.math.roundToInt

open class TkImageView : androidx.appcompat.widget.AppCompatImageView {
    companion object {
        private const val TAG = "TkImageView"
        private const val JPEG_QUALITY = 90
    }

    private val flashingAnimation: AlphaAnimation

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TkView)
        // first TkView attribute: background opacity
        val opacity = typedArray.getFloat(0, -1F)
        // The default of -1 means the attribute is unset, so the background alpha is left alone;
        // an opacity of 0.5 gives round(127.5) = 128.
        if(opacity >= 0){
            background?.alpha = (255 * opacity).roundToInt()
        }

        // Fades from opaque to transparent over 1000 ms and jumps back to opaque each cycle,
        // repeating until cancelled.
        flashingAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            duration = 1000
            interpolator = AccelerateInterpolator()
        }
    }

    /**
     * Builds cacheDir/<CRC32 as 8 uppercase hex digits>.jpg, so a CRC of 0x1A2B becomes
     * 00001A2B.jpg; two URLs with the same CRC share one file.
     */
    @Suppress("DEPRECATION")
    private fun getBitmapCacheAbsolutePath(url: String): String {
        val crc = CRC32()
        crc.update(url.toByteArray())

        return String.format(Locale.getDefault(), "${context.cacheDir.absolutePath}/%08X.jpg", crc.value)
    }

    /**
     * decodeFile gives null when the file is missing or cannot be decoded, which callers treat as
     * a cache miss.
     */
    private fun getBitmapFromCache(url: String): Bitmap? {
        return BitmapFactory.decodeFile(getBitmapCacheAbsolutePath(url))
    }

    /**
     * Compresses to JPEG at quality 90 in memory, then writes the bytes to the cache file,
     * replacing any earlier copy for the same URL.
     */
    private fun saveBitmapToCache(url: String, bitmap: Bitmap) {
        ByteArrayOutputStream()
            .apply { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, this) }
            .toByteArray()
            .apply bytes@{
                FileOutputStream(getBitmapCacheAbsolutePath(url)).apply { write(this@bytes) }.apply {
                    close()
                }
            }
    }

    /**
     * A cache hit only gives an early image; the network fetch still runs and replaces it on
     * success.
     */
    fun setImageFromUrl(url: String) {
        getBitmapFromCache(url)?.also { localBitmap -> setImageBitmap(localBitmap) }

        val single: Single<Bitmap> = Single.create<Bitmap> {
            // decodeStream returns null for bytes that are not an image, which is turned into an
            // error instead of a success.
            BitmapFactory.decodeStream(URL(url).openStream())?.also { bitmap ->
                it.onSuccess(bitmap)
            } ?: run {
                it.tryOnError(NullPointerException("[setImageFromUrl] decode bitmap stream failed."))
            }
        }.doOnSuccess {
            // Runs before the observer's onSuccess, so the cache is already updated when the view
            // shows the new bitmap.
            saveBitmapToCache(url, it)
        }

        single.mainSchedulers().subscribe(object : DisposableSingleObserver<Bitmap>(){
            override fun onSuccess(t: Bitmap) {
                setImageBitmap(t)
                dispose()
            }

            // Errors are dropped, leaving whatever image is already shown, such as the cached one.
            override fun onError(e: Throwable) {
                dispose()
            }
        })
    }

    fun startFlashing(){
        startAnimation(flashingAnimation)
    }

    fun stopFlashing(){
        // Cancels whichever animation is attached to the view, not only the flashing one.
        animation?.cancel()
    }
}
