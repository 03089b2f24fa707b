// Stand-in for WeChat's old open SDK (package com.tencent.mm.sdk.*, libammsdk.jar), which no registry
// serves (Central has only the newer com.tencent.mm.opensdk package). Request and response bases.
package com.tencent.mm.sdk.modelbase

abstract class BaseReq {
    abstract val type: Int
}

abstract class BaseResp {
    object ErrCode {
        const val ERR_OK = 0
        const val ERR_USER_CANCEL = -2
    }

    var errCode = 0
    abstract val type: Int
}
