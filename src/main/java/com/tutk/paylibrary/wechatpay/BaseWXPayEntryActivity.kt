/*
 * Activity that receives WeChat pay results. It builds an IWXAPI from the app ID set through
 * WeChatPayUtils.setWeChatAppID and passes each incoming intent to a handler. For a pay response,
 * the handler turns the error code into a WeChatPayUtils callback and then finishes the activity.
 */
package com.tutk.paylibrary.wechatpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.tutk.playlibrary.R

open class BaseWXPayEntryActivity : Activity() {
    private val TAG = "WXPayEntryActivity"
    private var mWxApi: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_result)
        Log.i(TAG, "[onCreate] VsaasApi.INSTANCE.getWeChatAppId() = ${WeChatPayUtils.getAppId()}")
        mWxApi = WXAPIFactory.createWXAPI(this , WeChatPayUtils.getAppId())
        mWxApi?.handleIntent(intent, mIWXAPIEventHandler)
    }

    /**
     * setIntent keeps getIntent in step with the newest intent when this activity is reused
     * instead of recreated.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        mWxApi?.handleIntent(intent, mIWXAPIEventHandler)
    }

    /**
     * A property initialiser runs during construction, so the handler exists before onCreate
     * passes it to handleIntent.
     */
    private val mIWXAPIEventHandler = object : IWXAPIEventHandler {
        override fun onReq(req: BaseReq?) {

        }

        // Responses of any other type are ignored and leave the activity open.
        override fun onResp(resp: BaseResp?) {
            // 5: response to a WeChat pay request
            if (resp?.type == 5) {
                Log.i(TAG, "[onResp] resp.errCode = ${resp.errCode}")
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {// 0
                        // No result text is available here, so the listener receives an empty
                        // string.
                        WeChatPayUtils.paySuccess("")
                        finish()
                    }

                    BaseResp.ErrCode.ERR_USER_CANCEL -> {// -2
                        WeChatPayUtils.payCancel()
                        finish()
                    }

                    else -> {
                        // The numeric error code reaches the listener as text, for example "-1".
                        WeChatPayUtils.payFailed(resp.errCode.toString())
                        finish()
                    }
                }
            }
        }
    }
}
