/*
 * Hosts a Google Mobile Ads banner in a frame, with a plain background view beneath it that shows
 * until an ad loads. Construction creates the AdView, attaches a listener and schedules the load
 * 100 ms later. setLifecycle forwards resume, pause and destroy from a Lifecycle to the ad.
 * Backgrounds set on this frame go to the backing view and are remembered, so the listener can
 * clear the background on load and restore it when the ad closes.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.tutk.hestia.utils.externelFunctions.getDensitySize
import java.lang.ref.WeakReference
import timber.log.Timber

class TkAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs) {
    /**
     * Held weakly, so every use goes through get() and skips its work when the reference is empty.
     */
    private val adViewRef = WeakReference(AdView(context))
    private var backgroundView: View? = View(context)
    private var defaultBackground: Drawable? = null

    init {
        adViewRef.get()?.also { view ->
            initAdView(view)
            initBackgroundView()
            // -1 is MATCH_PARENT for both dimensions, and the background view is added first so it
            // sits beneath the ad.
            addView(backgroundView, -1, -1)
            addView(view, -1, -1)
        }
    }

    // May be called from the super constructor, before backgroundView exists
    override fun setBackground(background: Drawable?) {
        backgroundView?.background = background
        // A null background is not stored, so defaultBackground keeps the last non-null one for
        // onAdClosed to restore.
        background?.also { defaultBackground = it }
    }

    private fun initAdView(view: AdView) {
        view.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        view.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                background = defaultBackground
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                background = null
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Timber.tag("AdMob").w(adError.message)
            }
        }

        postDelayed({
            adViewRef.get()?.also {
                // The banner is sized from the frame's laid-out width and height, converted by
                // getDensitySize, and an ad size that is already set is kept.
                if(it.adSize == null){
                    it.adSize = AdSize(width.getDensitySize(), height.getDensitySize())
                }
                it.loadAd(AdRequest.Builder().build()) }
        }, 100)
    }

    fun setLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object: DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                adViewRef.get()?.resume()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                adViewRef.get()?.pause()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // Unregisters the observer and detaches the children before the ad is destroyed.
                lifecycle.removeObserver(this)
                removeAllViews()
                adViewRef.get()?.destroy()
            }
        })
    }

    private fun initBackgroundView() {
        backgroundView!!.background = defaultBackground
    }
}
