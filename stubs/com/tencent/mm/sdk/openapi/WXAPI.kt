// Stand-in for WeChat's old open SDK entry points (com.tencent.mm.sdk.openapi). The WeChat app is
// looked up through the package manager; with no app there is nothing to hand a request to, so no
// payment is ever made: sendReq answers false and handleIntent finds no response.
package com.tencent.mm.sdk.openapi

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp

interface IWXAPIEventHandler {
    fun onReq(req: BaseReq?)
    fun onResp(resp: BaseResp?)
}

interface IWXAPI {
    val isWXAppInstalled: Boolean
    val isWXAppSupportAPI: Boolean
    fun registerApp(appId: String?): Boolean
    fun sendReq(req: BaseReq?): Boolean
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean
}

object WXAPIFactory {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    @JvmStatic
    fun createWXAPI(context: Context, appId: String?): IWXAPI = object : IWXAPI {
        private var registeredId = appId

        override val isWXAppInstalled: Boolean
            get() = try {
                context.packageManager.getPackageInfo(WECHAT_PACKAGE, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

        override val isWXAppSupportAPI: Boolean
            get() = isWXAppInstalled

        override fun registerApp(appId: String?): Boolean {
            registeredId = appId
            return isWXAppInstalled
        }

        // Unlike the real SDK, a request never reaches WeChat, and handleIntent never calls the
        // handler.
        override fun sendReq(req: BaseReq?): Boolean = false

        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean = false
    }
}
