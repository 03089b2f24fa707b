// Stand-in for WeChat's old open SDK pay request (com.tencent.mm.sdk.modelpay.PayReq): the fields
// the app fills in.
package com.tencent.mm.sdk.modelpay

import com.tencent.mm.sdk.modelbase.BaseReq

class PayReq : BaseReq() {
    @JvmField var appId: String? = null
    @JvmField var partnerId: String? = null
    @JvmField var prepayId: String? = null
    @JvmField var nonceStr: String? = null
    @JvmField var timeStamp: String? = null
    @JvmField var sign: String? = null
    @JvmField var packageValue: String? = null

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 5
    }
}
