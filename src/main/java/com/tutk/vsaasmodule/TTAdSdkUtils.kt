/*
 * Wraps the TTAdSdk advertising library behind IAdvertisementUtils. init builds one TTAdConfig and
 * starts the SDK, and each load method then asks TTAdSdk.getAdManager() for a native loader.
 * Banner loading is posted onto the target ConstraintLayout so that its measured size can size the
 * ad slot. The first express ad that loads gets a dislike hook, is rendered, and replaces the
 * layout's children once rendering succeeds. Splash loading arms a delayed dismiss as a fallback
 * and cancels it on error, timeout or a non-null loaded ad. Every shown path that ends an ad hands
 * the layout back through AdvertisementListener.onDismissAd.
 */
package com.tutk.vsaasmodule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView
import com.tutk.vsaasmodule.advertisement.AdvertisementListener
import com.tutk.vsaasmodule.advertisement.IAdvertisementUtils
import com.tutk.vsaasmodule.helper.VsaasThreadHelper
import com.tutk.vsaasmodule.util.VsaasDensityUtils
import com.tutk.vsaasmodule.util.VsaasLogUtils

import java.lang.ref.SoftReference
import java.util.ArrayList

@SuppressLint("StaticFieldLeak")
object TTAdSdkUtils: IAdvertisementUtils {
    private const val TAG = "TTAdSdkUtils"

    private const val SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID"//开屏广告位id
    private const val NATIVE_CODE_ID = "YOUR_NATIVE_CODE_ID"//banner广告位id

    private const val APP_ID = "YOUR_APP_ID" //穿山甲app_id
    private const val APP_NAME: String = "SampleApp" //穿山甲app name

    /**
     * 初始化
     */
    override fun init(context: Context?) {
        // Builds the SDK configuration from the fixed app constants. The load methods below all go
        // through TTAdSdk.getAdManager(), so this is expected to run before them.
        val config = TTAdConfig.Builder()
            .appId(APP_ID)
            .useTextureView(false) //是否使用TextureView播放视频
            .appName(APP_NAME).titleBarTheme(1) //落地页主题
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
            .debug(false) //是否开启调试日志
            .directDownloadNetworkType(4) //允许直接下载的网络状态集合
            .supportMultiProcess(false) //是否支持多进程，true支持
            .build()
        TTAdSdk.init(context, config)
    }

    /**
     * Delegates to the single-argument init, so the SDK is configured the same way whichever
     * overload is called.
     */
    override fun init(context: Context?, bannerId: String?) {
        init(context)
    }

    override fun loadAdvertisementByLayout(
        constraintLayout: ConstraintLayout,
        listener: AdvertisementListener?
    ) {
        // Posting defers the size read until the layout's message queue runs. By then layout has
        // usually measured the view, whereas reading width and height during setup can give 0.
        constraintLayout.post {
            requestListBannerView(constraintLayout, constraintLayout.width, constraintLayout.height, listener);
        }
    }

    override fun requestPermission(context: Context?) {
        //请求权限（强烈建议在合适的时机调用）
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context)
    }

    /**
     * Builds a one-ad banner slot from the layout's pixel size. The image size is given in pixels
     * and the express view size is converted to dp, and the slot is loaded with a loader created
     * from the layout's context.
     */
    private fun requestListBannerView(parentLayout: ConstraintLayout, expressWidth: Int, expressHeight: Int, listener: AdvertisementListener?) {
        VsaasLogUtils.e(TAG, "requestListBannerView start load")
        // Soft references let the SDK callbacks reach the listener and the layout without keeping
        // them strongly reachable. Each get() can return null once the referent is cleared.
        val softReference = SoftReference(listener)
        val parentReference = SoftReference(parentLayout)
        val adSlot = AdSlot.Builder()
            .setCodeId(NATIVE_CODE_ID) //广告位id
            .setImageAcceptedSize(expressWidth, expressHeight)
            .setExpressViewAcceptedSize(
                VsaasDensityUtils.px2dp(expressWidth).toFloat(),
                VsaasDensityUtils.px2dp(expressHeight).toFloat()
            )
            .setSupportDeepLink(true)
            .setAdCount(1) //广告个数
            .build()
        TTAdSdk.getAdManager().createAdNative(parentReference.get()?.context).loadBannerExpressAd(
            adSlot,
            object : TTAdNative.NativeExpressAdListener {
                // Load errors are only logged; the listener is not told, so the layout keeps
                // whatever it showed before.
                override fun onError(code: Int, message: String) {
                    VsaasLogUtils.e(TAG, "requestListBannerView load error code = $code message = $message")
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    // Only the first ad is used, in line with setAdCount(1); a null or empty list
                    // does nothing.
                    if (ads!== null && !ads.isEmpty()) {
                        val ttNativeExpressAd = ads[0]
                        // Dislike is bound before rendering with customStyle false, so this path
                        // sets the SDK dislike callback on the layout's Activity rather than the
                        // custom dialog.
                        bindDislike(parentReference.get(), ttNativeExpressAd, false, softReference.get())
                        ttNativeExpressAd.setExpressInteractionListener(object :
                            TTNativeExpressAd.ExpressAdInteractionListener {
                            override fun onAdClicked(view: View, type: Int) {
                                VsaasLogUtils.i(TAG, "requestListBannerView onAdClicked")
                            }

                            override fun onAdShow(view: View, type: Int) {
                                VsaasLogUtils.i(TAG, "requestListBannerView onAdShow")
                            }

                            override fun onRenderFail(view: View, msg: String, code: Int) {
                                VsaasLogUtils.e(TAG, "requestListBannerView onRenderFail:$msg code:$code")
                            }

                            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                                VsaasLogUtils.i(TAG, "requestListBannerView onRenderSuccess ")
                                // The rendered view replaces every existing child, so repeated
                                // loads do not stack banners; if the layout has been cleared, the
                                // view is dropped.
                                parentReference.get()?.let {
                                    it.removeAllViews()
                                    it.addView(view)
                                }

                            }
                        })
                        // render() is what leads to onRenderSuccess or onRenderFail above.
                        ttNativeExpressAd.render()
                    }
                }
            })
    }

    override fun loadSplashAdByLayout(
        constraintLayout: ConstraintLayout,
        listener: AdvertisementListener?
    ) {
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(constraintLayout.context)
        // The requested image size is the full default display size in pixels.
        val slotSplash = AdSlot.Builder().setCodeId(SPLASH_CODE_ID)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(constraintLayout.context!!.getDefaultDisplayWidth(), constraintLayout.context!!.getDefaultDisplayHeight())
            .build()
        VsaasLogUtils.e(TAG, "loadSplashAd start")
        // Fallback: unless a callback cancels this task first, the layout is dismissed after the
        // 8000 delay anyway. The 3000 passed to loadSplashAd is a separate value handed to the
        // SDK.
        val future = VsaasThreadHelper.schedule({
            listener?.onDismissAd(constraintLayout)
        }, 8000)
        adNativeLoader.loadSplashAd(slotSplash, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String) {
                VsaasLogUtils.e(TAG, "loadSplashAd onError $message")
                // Cancelling first stops the fallback from firing a second onDismissAd for the
                // same layout.
                future.cancel(true)
                listener?.onDismissAd(constraintLayout)
            }

            @MainThread
            override fun onTimeout() {
                VsaasLogUtils.e(TAG, "loadSplashAd onTimeout")
                future.cancel(true)
                listener?.onDismissAd(constraintLayout)
            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                VsaasLogUtils.i(TAG, "loadSplashAd success")

                // A null ad returns before the fallback is cancelled, so the scheduled dismiss
                // still ends the splash.
                if (ad == null) {
                    return
                }
                future.cancel(true)
                // Clearing the children first leaves the splash view as the layout's only content.
                constraintLayout.removeAllViews()
                constraintLayout.addView(ad.splashView)
                //设置交互监听回调
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        VsaasLogUtils.e(TAG, "loadSplashAd onAdClicked")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        VsaasLogUtils.e(TAG, "loadSplashAd onAdShow")
                    }

                    // Skip and time-over both hand the layout back, while clicks and shows are
                    // only logged.
                    override fun onAdSkip() {
                        listener?.onDismissAd(constraintLayout)
                    }

                    override fun onAdTimeOver() {
                        listener?.onDismissAd(constraintLayout)
                    }
                })
            }
        }, 3000)
    }

    /**
     * 绑定dislike，设置dislike回调
     *
     * @param ad TTNativeExpressAd
     */
    private fun bindDislike(
        parentLayout: ConstraintLayout?,
        ad: TTNativeExpressAd,
        customStyle: Boolean,
        listener: AdvertisementListener?
    ) {
        // Fresh soft references are taken here so each dislike callback looks up the listener and
        // layout at the moment a choice is made.
        val softReference = SoftReference(listener)
        val parentReference = SoftReference(parentLayout)
        // The custom style installs a DislikeDialog built from the ad's filter words. With no
        // words there is nothing to offer, so no dislike handling is set at all.
        if (customStyle) {
            //使用自定义样式
            val words = ad.filterWords
            if (words == null || words.isEmpty()) {
                return
            }
            parentReference.get()?.let {
                if (it.context != null) {
                    val dislikeDialog = DislikeDialog(it.context, words)
                    dislikeDialog.setOnDislikeItemClick(object : OnDislikeItemClick {
                        override fun onItemClick(filterWord: FilterWord?) {
                            //屏蔽广告
                            softReference.get()?.onDismissAd(parentReference.get());
                        }
                    })
                    // This branch returns right after, so the SDK callback below is not also set.
                    ad.setDislikeDialog(dislikeDialog)
                }
            }

            return
        }

        // No dislike callback is set if the parent is gone or no Activity backs its context.
        val activity = parentReference.get()?.context?.findActivity() ?: return
        // Picking any reason removes the ad through onDismissAd, while cancelling leaves it on
        // screen.
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                //用户选择不喜欢原因后，移除广告展示
                softReference.get()?.onDismissAd(parentReference.get())
            }

            override fun onCancel() {}
        })
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity appears. For example, a
     * ContextThemeWrapper around an Activity yields that Activity after one step, while a chain
     * ending in a non-wrapper, non-Activity context gives null.
     */
    private fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext?.findActivity()
        else -> null
    }

    private fun Context.getDefaultDisplayHeight(
    ): Int {
        // outPoint starts at (0, 0), so if defaultDisplay is null the height returned is 0.
        // Otherwise getSize fills it with the display size in pixels.
        val outPoint = Point()
        (this.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay?.getSize(outPoint)
        return outPoint.y
    }

    private fun Context.getDefaultDisplayWidth(
    ): Int {
        // Same lookup as the height helper, reading x instead of y, so a null display gives a
        // width of 0.
        val outPoint = Point()
        (this.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay?.getSize(outPoint)
        return outPoint.x
    }

    /**
     * The custom dislike dialog flattens the filter words once into mList when it is built and
     * shows them one per row through MyDislikeAdapter. A tap closes the dialog and passes the
     * chosen word to the registered OnDislikeItemClick.
     */
    private class DislikeDialog(context: Context, list: List<FilterWord>) :
        TTDislikeDialogAbstract(context) {
        internal val mList: List<FilterWord> = initData(list)
        private var mOnDislikeItemClick: OnDislikeItemClick? = null

        fun setOnDislikeItemClick(onDislikeItemClick: OnDislikeItemClick) {
            mOnDislikeItemClick = onDislikeItemClick
        }

        /**
         * Flattens nested options depth first and keeps only leaf words. For [A with options [B,
         * C], D] the result is [B, C, D], and a null list gives an empty list.
         */
        private fun initData(list: List<FilterWord>?): List<FilterWord> {
            val data: MutableList<FilterWord> = ArrayList()
            if (list != null) {
                for (filterWord in list) {
                    if (filterWord.hasSecondOptions()) {
                        data.addAll(initData(filterWord.options))
                    } else {
                        data.add(filterWord)
                    }
                }
            }
            return data
        }

        /**
         * Rows map one to one onto mList, and each row's position doubles as its item id.
         */
        inner class MyDislikeAdapter : BaseAdapter() {
            override fun getCount(): Int {
                return if (mList != null) mList.size else 0
            }

            override fun getItem(position: Int): Any? {
                return if (mList == null) null else mList[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            /**
             * A new centered TextView showing the word's name is built for every row, with 40
             * pixels of padding on each side.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val filterWord = getItem(position) as FilterWord?
                val tv = TextView(context)
                tv.setPadding(40, 40, 40, 40)
                tv.setTextColor(-0x1000000)
                tv.gravity = Gravity.CENTER
                tv.text = filterWord!!.name
                return tv
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The list is found by the same id that getTTDislikeListViewIds returns, inside the
            // layout named by getLayoutId.
            val listView = findViewById<View>(R.id.lv_dislike_custom) as TTDislikeListView
            listView.adapter = MyDislikeAdapter()
            // The dialog closes on every tap, even when no click handler has been registered.
            listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    dismiss()
                    if (mOnDislikeItemClick != null) {
                        var filterWord: FilterWord? = null
                        // 取不到条目时以 null 回调
                        try {
                            filterWord = parent.adapter.getItem(position) as FilterWord
                        } catch (throwable: Throwable) {
                        }
                        mOnDislikeItemClick!!.onItemClick(filterWord)
                    }
                }
        }

        override fun getLayoutId(): Int {
            return R.layout.vsaas_dialog_dislike
        }

        override fun getTTDislikeListViewIds(): IntArray {
            return intArrayOf(R.id.lv_dislike_custom)
        }

        /**
         * Returning null gives the dialog no layout parameters of its own.
         */
        override fun getLayoutParams(): ViewGroup.LayoutParams? {
            return null
        }
    }

    /**
     * Carries the choice from DislikeDialog back to bindDislike. The word is null when the tapped
     * row could not be read.
     */
    internal interface OnDislikeItemClick {
        fun onItemClick(filterWord: FilterWord?)
    }
}
