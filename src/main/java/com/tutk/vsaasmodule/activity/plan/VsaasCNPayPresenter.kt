/*
 * Runs the in-app purchase of a plan through either Alipay or WeChat Pay for a view that must be
 * an Activity. goPay maps a plan index to a plan id and asks VsaasInstance for a payment order.
 * The server's reply comes back through mVsaasListener, which hands the order to the pay SDK that
 * matches mPayType. When the SDK reports success, mPayListener fetches the contract list, and that
 * result ends the loading state and tells the view whether the payment went through.
 */
package com.tutk.vsaasmodule.activity.plan

import android.app.Activity
import com.tutk.paylibrary.PayListener
import com.tutk.paylibrary.PayUtils
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasPresenter
import com.tutk.vsaasmodule.dialog.VsaasDialog
import com.tutk.vsaasmodule.util.VsaasLogUtils

class VsaasCNPayPresenter : VsaasPresenter<VsaasContract.ICNPayView>() {
    /**
     * Written only by selectPay. It is read both in goPay and later in onVsaasPaySuccess, so the
     * type in effect when the server replies picks the SDK.
     */
    private var mPayType: String = "wechatpay"
    private var mPlanId: String = ""
    override fun initData() {
        VsaasInstance.addListener(mVsaasListener)
        // Pushes the default selection to the view so the UI and mPayType agree from the start.
        selectPay(mPayType)
    }

    override fun unbind() {
        super.unbind()
        // Detaches from the shared VsaasInstance so callbacks stop reaching a view that is gone.
        VsaasInstance.removeListener(mVsaasListener)
    }

    private val mVsaasListener = object : VsaasInstance.VsaasListener() {
        override fun onVsaasPayFailed() {
            getView()?.dismissLoading()
            runOnUiThread {
                VsaasDialog(getContext()).showSingleDialog(
                    R.string.vsaas_tips_payment_fail, R.string.vsaas_text_ok
                )
            }
        }

        // The url is the order returned by apiVsaasPay. Any other mPayType value drops it
        // silently.
        override fun onVsaasPaySuccess(url: String) {
            VsaasLogUtils.i(
                TAG, "vsaasPay  onVsaasPaySuccess   payType: $mPayType"
            )
            if (mPayType == "alipay") {
                toAliPay(url)
            } else if (mPayType == "wechatpay") {
                toWeChatPay(url)
            }
        }

        override fun onGetContractListSuccess() {
            getView()?.dismissLoading()
            // After this, the presenter gets no further VsaasInstance callbacks until initData
            // registers the listener again.
            VsaasInstance.removeListener(this)
            getView()?.paySuccess()
        }

        override fun onGetContractListFailed() {
            super.onGetContractListFailed()
            getView()?.dismissLoading()
            getView()?.showNetWorkError()
        }
    }

    fun selectPay(type: String) {
        getView()?.selectType(type)
        mPayType = type
    }

    fun goPay(payMeal: Int) {
        VsaasLogUtils.e(
            TAG,
            "vsaasPay  payType = $mPayType payMeal = $payMeal"
        )
        // Indexes 0 to 3 each pick a plan id. Any other index leaves mPlanId as it was, which is
        // the empty string if no plan has been chosen yet.
        when (payMeal) {
            0 -> {
                mPlanId = "5ef1bcb3e74a7f7074cadf22"
            }
            1 -> {
                mPlanId = "5e9525f6340f38514f497e4d"
            }
            2 -> {
                mPlanId = "5ef1b23ae74a7f7074cadf1e"
            }
            3 -> {
                mPlanId = "5ef1b1f3e74a7f7074cadf1d"
            }
        }
        // Alipay requests the order at once, while WeChat Pay first needs its app to be present.
        if (mPayType == "alipay") {
            getView()?.showLoading(null)
            VsaasInstance.apiVsaasPay(mPayType, mPlanId, "")
        } else if (mPayType == "wechatpay") {
            val pay = PayUtils.createPay("wechatpay")
            pay.setWeChatAppID("WECHAT_APP_ID")
            // The cast throws unless the bound view is an Activity.
            pay.init(getView() as Activity)
            //检查微信是否安装或支持支付
            if (pay.isInstalledOrUnSupported()) {
                getView()?.showLoading(null)
                VsaasInstance.apiVsaasPay(mPayType, mPlanId, "")
            } else {
                runOnUiThread {
                    VsaasDialog(getContext()).showSingleDialog(
                        R.string.vsaas_tips_wechat_uninstalled, R.string.vsaas_text_ok
                    )
                }
            }
        } else {
            runOnUiThread {
                VsaasDialog(getContext()).showSingleDialog(
                    R.string.vsaas_tips_select_pay_type, R.string.vsaas_text_ok
                )
            }
        }
    }

    fun toWeChatPay(url: String) {
        // Uses a fresh pay object without calling init, unlike toAliPay.
        val pay = PayUtils.createPay("wechatpay")
        pay.startPay(url)
        pay.setPayListener(mPayListener)
    }

    fun toAliPay(url: String) {
        val pay = PayUtils.createPay("alipay")
        pay.init(getView() as Activity)
        pay.startPay(url)
        pay.setPayListener(mPayListener)
    }

    /**
     * Payment success does not dismiss the loading state. That waits for the contract list
     * callbacks in mVsaasListener.
     */
    private val mPayListener = object : PayListener {
        override fun paySuccess(result: String) {
            getContractList()
        }

        override fun payFailed(result: String) {
            getView()?.dismissLoading()
            runOnUiThread {
                VsaasDialog(getContext()).showSingleDialog(
                    R.string.vsaas_tips_payment_fail, R.string.vsaas_text_ok
                )
            }
        }

        override fun payCancel() {
            getView()?.dismissLoading()
            runOnUiThread {
                VsaasDialog(getContext()).showSingleDialog(
                    R.string.vsaas_tips_payment_cancel, R.string.vsaas_text_ok
                )
            }
        }
    }

    private fun getContractList() {
        VsaasLogUtils.i(
            TAG,
            " getContractList--购买方案成功后获取方案信息"
        )
        VsaasInstance.apiGetContractList()
    }
}
