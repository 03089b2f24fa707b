// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk, which no registry here serves.
// Only the members that vsaasmodule/TTAdSdkUtils.kt calls. It loads no ad: every load request is
// answered with onError, so callers fall back to showing no advertisement.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

class TTAdConfig private constructor(val appId: String?) {
    class Builder {
        private var appId: String? = null
        fun appId(id: String) = apply { appId = id }
        /**
         * These options are accepted and dropped, and only the app ID is kept, while the Pangle
         * SDK applies each one.
         */
        fun useTextureView(use: Boolean) = this
        fun appName(name: String) = this
        fun titleBarTheme(theme: Int) = this
        fun allowShowNotify(allow: Boolean) = this
        fun allowShowPageWhenScreenLock(allow: Boolean) = this
        fun debug(debug: Boolean) = this
        fun directDownloadNetworkType(vararg types: Int) = this
        fun supportMultiProcess(support: Boolean) = this
        fun build() = TTAdConfig(appId)
    }
}

object TTAdSdk {
    private var config: TTAdConfig? = null
    private val manager = TTAdManager()

    @JvmStatic
    fun init(context: Context?, config: TTAdConfig) {
        // The config is only stored and no SDK is started here, unlike the Pangle SDK's init,
        // which sets the SDK up.
        this.config = config
    }

    @JvmStatic
    fun getAdManager(): TTAdManager = manager
}

class TTAdManager {
    fun requestPermissionIfNecessary(context: Context?) {}
    fun createAdNative(context: Context?): TTAdNative = TTAdNative()
}

class AdSlot private constructor(val codeId: String?, val adCount: Int) {
    class Builder {
        private var codeId: String? = null
        private var adCount = 1
        fun setCodeId(id: String) = apply { codeId = id }
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun setExpressViewAcceptedSize(width: Float, height: Float) = this
        fun setSupportDeepLink(support: Boolean) = this
        fun setAdCount(count: Int) = apply { adCount = count }
        fun build() = AdSlot(codeId, adCount)
    }
}

/** There is no ad network here: both loads report an error at once. */
class TTAdNative {
    interface NativeExpressAdListener {
        fun onError(code: Int, message: String)
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?)
    }

    interface SplashAdListener {
        fun onError(code: Int, message: String)
        fun onTimeout()
        fun onSplashAdLoad(ad: TTSplashAd?)
    }

    fun loadBannerExpressAd(slot: AdSlot, listener: NativeExpressAdListener) {
        // The error arrives synchronously, before the load call returns, whereas the Pangle SDK
        // reports a load result later, after a network request.
        listener.onError(NO_AD, "no ad for ${slot.codeId}")
    }

    fun loadSplashAd(slot: AdSlot, listener: SplashAdListener, timeout: Int) {
        listener.onError(NO_AD, "no ad for ${slot.codeId}")
    }

    companion object {
        const val NO_AD = 20001
    }
}

interface TTNativeExpressAd {
    interface ExpressAdInteractionListener {
        fun onAdClicked(view: View, type: Int)
        fun onAdShow(view: View, type: Int)
        fun onRenderFail(view: View, msg: String, code: Int)
        fun onRenderSuccess(view: View, width: Float, height: Float)
    }

    val filterWords: List<FilterWord>?
    fun setExpressInteractionListener(listener: ExpressAdInteractionListener)
    fun render()
    fun setDislikeDialog(dialog: TTDislikeDialogAbstract)
    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback)
}

interface TTSplashAd {
    interface AdInteractionListener {
        fun onAdClicked(view: View, type: Int)
        fun onAdShow(view: View, type: Int)
        fun onAdSkip()
        fun onAdTimeOver()
    }

    val splashView: View
    fun setSplashInteractionListener(listener: AdInteractionListener)
}

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onSelected(position: Int, value: String)
        fun onCancel()
    }
}

class FilterWord(val name: String?, val options: List<FilterWord>? = null) {
    fun hasSecondOptions(): Boolean = !options.isNullOrEmpty()
}

/** A dialog that shows the layout its subclass names. */
abstract class TTDislikeDialogAbstract(context: Context) : Dialog(context) {
    abstract fun getLayoutId(): Int
    abstract fun getTTDislikeListViewIds(): IntArray
    abstract fun getLayoutParams(): ViewGroup.LayoutParams?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = getLayoutParams()
        val view = layoutInflater.inflate(getLayoutId(), null)
        if (params == null) setContentView(view) else setContentView(view, params)
    }
}
