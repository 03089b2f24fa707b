/*
 * WeChat pay provider. The app ID must be set before init, which creates and registers the API
 * object. startPay parses a JSON order into a PayReq and sends it, and the outcome arrives later
 * through BaseWXPayEntryActivity rather than from this call.
 */
package com.tutk.paylibrary.wechatpay

import android.app.Activity
import android.util.Log

import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.tutk.paylibrary.IPayUtils

import org.json.JSONObject

object WeChatPayUtils : IPayUtils() {
    private var wxApi: IWXAPI? = null
    private var req: PayReq? = null
    private var mAppID = ""

    override fun setWeChatAppID(appID: String) {
        mAppID = appID
    }

    override fun init(activity: Activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, null)
        wxApi?.registerApp(mAppID)
    }

    /**
     * Requires init first; returns true only when WeChat is installed and also reports pay API
     * support.
     */
    override fun isInstalledOrUnSupported(): Boolean {
        return if (wxApi!!.isWXAppInstalled) {
            if (!wxApi!!.isWXAppSupportAPI) {
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    override fun startPay(payRequest: String) {
        try {
            Log.i("WeChatPayUtils", "[startPay] payRequest:$payRequest")
            req = PayReq()
            // A missing key makes getString throw, so payFailed is reported with an empty message
            // and nothing is sent.
            val jsonObject = JSONObject(payRequest)
            req?.appId = jsonObject.getString("appid")
            req?.partnerId = jsonObject.getString("partnerid")
            req?.prepayId = jsonObject.getString("prepayid")
            req?.nonceStr = jsonObject.getString("noncestr")
            req?.timeStamp = jsonObject.getString("timestamp")
            req?.sign = jsonObject.getString("sign")
            req?.packageValue = jsonObject.getString("package")
            Log.i("WeChatPayResult", "[startPay] sign:${req?.sign} packageValue:${req?.packageValue}")
            wxApi?.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
            payFailed("")
        }
    }

    /**
     * Read by the entry activity to build its own API object.
     */
    fun getAppId(): String = mAppID
}
